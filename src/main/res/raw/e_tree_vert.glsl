// The tree's lights as point sprites. a_TimeAux is the point's size from the model, a_Scale the
// brightening the effects write next to a_Color.
uniform mat4 u_MVPMatrix;
uniform float u_HeightOfNearPlane;
uniform float u_Time;
attribute vec3 a_Position;
attribute float a_TimeOn;
attribute float a_TimeOffset;
attribute float a_TimeAux;
attribute vec3 a_Color;
attribute float a_Scale;
varying vec3 v_Color;

void main() {
    // Each light twinkles at its own rate and phase.
    float twinkle = 0.75 + 0.25 * sin(u_Time * a_TimeOn * 3.0 + a_TimeOffset * 3.1416);
    v_Color = a_Color * twinkle;
    gl_Position = u_MVPMatrix * vec4(a_Position, 1.0);
    gl_PointSize = 0.06 * a_TimeAux * a_Scale * u_HeightOfNearPlane / max(gl_Position.w, 0.1);
}
