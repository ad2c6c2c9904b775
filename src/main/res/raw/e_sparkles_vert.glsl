// Sparkles around the star: each lives a_Duration from a_Time, moving by its velocity.
uniform mat4 u_MVPMatrix;
uniform float u_HeightOfNearPlane;
uniform float u_Time;
attribute vec3 a_Position;
attribute vec3 a_VelocityParams;
attribute float a_Time;
attribute float a_Duration;
attribute float a_Size;
varying float v_Alpha;

void main() {
    float age = u_Time - a_Time;
    float alive = step(0.0, age) * step(age, a_Duration);
    vec3 p = a_Position + a_VelocityParams * age;
    v_Alpha = alive * (1.0 - age / a_Duration);
    gl_Position = u_MVPMatrix * vec4(p, 1.0);
    gl_PointSize = alive * a_Size * 0.05 * u_HeightOfNearPlane / max(gl_Position.w, 0.1);
}
