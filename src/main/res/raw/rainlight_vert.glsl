// Drops of light: each falls at its own speed (a_Params.x) and wraps from the floor back to 12.
uniform mat4 u_MVPMatrix;
uniform float u_HeightOfNearPlane;
uniform float u_Time;
uniform vec3 u_CameraPosition;
attribute vec3 a_Position;
attribute vec2 a_Params;
varying float v_Alpha;

void main() {
    float y = mod(a_Position.y - u_Time * a_Params.x, 12.0);
    vec3 p = vec3(a_Position.x, y, a_Position.z);
    v_Alpha = clamp(y, 0.0, 1.0) * clamp(12.0 - y, 0.0, 1.0);
    gl_Position = u_MVPMatrix * vec4(p, 1.0);
    gl_PointSize = a_Params.y * u_HeightOfNearPlane / max(distance(p, u_CameraPosition), 0.1);
}
