precision mediump float;
uniform sampler2D u_Texture;
uniform vec3 u_Color;
varying vec2 v_TexCoor;
varying float v_Flicker;

void main() {
    gl_FragColor = vec4(texture2D(u_Texture, v_TexCoor).rgb * u_Color * v_Flicker, 1.0);
}
