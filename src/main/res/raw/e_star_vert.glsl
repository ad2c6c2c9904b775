// The star model, moved up or down by u_RelatvePos_y.
uniform mat4 u_MVPMatrix;
uniform float u_RelatvePos_y;
attribute vec3 a_Position;
attribute vec2 a_TexCoor;
attribute vec3 a_Normal;
varying vec2 v_TexCoor;
varying float v_Light;

void main() {
    v_TexCoor = a_TexCoor;
    v_Light = 0.6 + 0.4 * abs(a_Normal.z);
    gl_Position = u_MVPMatrix * vec4(a_Position.x, a_Position.y + u_RelatvePos_y, a_Position.z, 1.0);
}
