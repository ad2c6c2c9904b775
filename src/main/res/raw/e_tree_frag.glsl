precision mediump float;
uniform sampler2D u_Texture;
varying vec3 v_Color;

void main() {
    gl_FragColor = vec4(texture2D(u_Texture, gl_PointCoord).rgb * v_Color, 1.0);
}
