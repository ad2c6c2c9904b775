// Premultiplied alpha (blend one, one minus source alpha).
precision mediump float;
uniform vec3 u_Color;
uniform sampler2D u_Texture;
varying vec2 v_TexCoor;

void main() {
    vec4 snow = texture2D(u_Texture, v_TexCoor);
    gl_FragColor = vec4(snow.rgb * u_Color * snow.a, snow.a);
}
