precision mediump float;
uniform sampler2D u_Texture;
varying float v_Bright;

void main() {
    gl_FragColor = vec4(texture2D(u_Texture, gl_PointCoord).rgb * v_Bright, 1.0);
}
