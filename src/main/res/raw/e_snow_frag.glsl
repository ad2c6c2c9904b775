precision mediump float;
uniform sampler2D u_Texture;
uniform vec3 u_Color;
uniform int u_TintMode;
varying float v_Alpha;

void main() {
    vec4 flake = texture2D(u_Texture, gl_PointCoord);
    // Tint mode 0 keeps the texture's own colours; the others tint its brightness only.
    vec3 rgb = u_TintMode == 0 ? flake.rgb : vec3(flake.r);
    gl_FragColor = vec4(rgb * u_Color, flake.a * v_Alpha);
}
