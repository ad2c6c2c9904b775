// Falling snowflakes as point sprites. a_Time is the spawn time; the batch's u_MMatrix spins the set.
uniform mat4 u_MVPMatrix;
uniform float u_HeightOfNearPlane;
uniform float u_Time;
uniform vec3 u_CameraPosition;
uniform mat3 u_MMatrix;
attribute vec3 a_Position;
attribute vec3 a_VelocityParams;
attribute vec4 a_NoiseParams;
attribute float a_Time;
varying float v_Alpha;

void main() {
    float age = u_Time - a_Time;
    // Sways on two waves (amplitude and rate in the noise params) while it falls.
    vec3 sway = vec3(a_NoiseParams.x * sin(age * a_NoiseParams.y * 3.0), 0.0, a_NoiseParams.z * cos(age * a_NoiseParams.w * 3.0));
    vec3 p = u_MMatrix * (a_Position + a_VelocityParams * age + sway * 0.3);
    float alive = step(0.0, age) * step(0.0, p.y);
    v_Alpha = alive * clamp(p.y, 0.0, 1.0);
    gl_Position = u_MVPMatrix * vec4(p, 1.0);
    gl_PointSize = alive * 0.12 * u_HeightOfNearPlane / max(distance(p, u_CameraPosition), 0.1);
}
