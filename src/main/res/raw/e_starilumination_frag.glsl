// A spot from u_LightPos along u_SpotDirNorm; u_RelatvePos_y is the cosine of the cone's half angle.
precision mediump float;
uniform vec3 u_LightPos;
uniform float u_RelatvePos_y;
uniform vec3 u_Color;
uniform vec3 u_SpotDirNorm;
uniform float u_SpotIntensity;
uniform float u_Billboard;
varying vec3 v_Position;
varying vec3 v_Normal;

void main() {
    vec3 toPoint = v_Position - u_LightPos;
    float d = length(toPoint);
    float cone = clamp((dot(toPoint / d, u_SpotDirNorm) - u_RelatvePos_y) / (1.001 - u_RelatvePos_y), 0.0, 1.0);
    float facing = mix(max(dot(normalize(v_Normal), -toPoint / d), 0.0), 0.3, u_Billboard);
    gl_FragColor = vec4(u_Color * u_SpotIntensity * cone * facing / (1.0 + 0.02 * d * d), 1.0);
}
