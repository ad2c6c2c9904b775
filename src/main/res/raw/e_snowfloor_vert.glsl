// The quad lies on the floor (y = 0), scaled from -2..2 to -8..8 units.
uniform mat4 u_MVPMatrix;
attribute vec2 a_Position;
attribute vec2 a_TexCoor;
varying vec2 v_TexCoor;

void main() {
    v_TexCoor = a_TexCoor;
    gl_Position = u_MVPMatrix * vec4(a_Position.x * 4.0, 0.0, a_Position.y * 4.0, 1.0);
}
