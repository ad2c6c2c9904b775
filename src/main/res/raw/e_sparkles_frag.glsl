precision mediump float;
uniform sampler2D u_Texture;
varying float v_Alpha;

void main() {
    vec4 color = texture2D(u_Texture, gl_PointCoord);
    gl_FragColor = vec4(color.rgb, color.a * v_Alpha);
}
