// The star's light on the floor quad, and on an upright quad turned to the camera (u_Billboard 1).
uniform mat4 u_MVPMatrix;
uniform vec3 u_CameraPosition;
uniform mediump float u_Billboard;
attribute vec3 a_Position;
attribute vec3 a_Normal;
varying vec3 v_Position;
varying vec3 v_Normal;

void main() {
    vec3 p = a_Position;
    vec3 n = a_Normal;
    if (u_Billboard > 0.5) {
        vec2 toCamera = normalize(u_CameraPosition.xz + vec2(0.0001, 0.0));
        p = vec3(a_Position.x * toCamera.y, a_Position.y, -a_Position.x * toCamera.x);
        n = vec3(toCamera.x, 0.0, toCamera.y);
    }
    v_Position = p;
    v_Normal = n;
    gl_Position = u_MVPMatrix * vec4(p, 1.0);
}
