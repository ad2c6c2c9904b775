// Sparks on the floor: each flashes once per cycle of about 3 s, at its own phase.
uniform mat4 u_MVPMatrix;
uniform float u_HeightOfNearPlane;
uniform float u_Time;
uniform vec3 u_CameraPosition;
attribute vec3 a_Position;
attribute float a_Phase;
varying float v_Bright;

void main() {
    float s = max(sin((u_Time * 0.33 + a_Phase) * 6.2832), 0.0);
    v_Bright = s * s * s * s;
    gl_Position = u_MVPMatrix * vec4(a_Position, 1.0);
    gl_PointSize = 0.25 * v_Bright * u_HeightOfNearPlane / max(distance(a_Position, u_CameraPosition), 0.1);
}
