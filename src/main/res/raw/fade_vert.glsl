// Black full-screen quad; a_TexCoor is only part of the shared buffer's layout.
uniform mat4 u_MVPMatrix;
attribute vec4 a_Position;
attribute vec2 a_TexCoor;

void main() {
    gl_Position = u_MVPMatrix * a_Position;
}
