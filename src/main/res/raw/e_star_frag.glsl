precision mediump float;
uniform sampler2D u_Texture;
uniform float u_Intensity;
uniform vec3 u_Color;
varying vec2 v_TexCoor;
varying float v_Light;

void main() {
    vec4 color = texture2D(u_Texture, v_TexCoor);
    gl_FragColor = vec4(color.rgb * u_Color * u_Intensity * v_Light * 0.5, 1.0);
}
