// Glow quad at the star, turned to the camera. a_TexCoor.x is the corner's angle, so adding
// u_AngleTex1 spins the texture.
uniform mat4 u_MVPMatrix;
uniform float u_AngleTex1;
uniform float u_Time;
uniform float u_RelatvePos_y;
uniform vec3 u_CameraPosition;
attribute vec2 a_Position;
attribute vec2 a_TexCoor;
varying vec2 v_TexCoor;
varying float v_Flicker;

void main() {
    vec3 center = vec3(0.0, 5.9 + u_RelatvePos_y, 0.0);
    vec3 toCamera = normalize(u_CameraPosition - center);
    vec3 right = normalize(cross(vec3(0.0, 1.0, 0.0), toCamera) + vec3(0.0001, 0.0, 0.0));
    vec3 up = cross(toCamera, right);
    float angle = a_TexCoor.x + u_AngleTex1;
    v_TexCoor = vec2(0.5) + 0.7071 * vec2(cos(angle), sin(angle));
    v_Flicker = 0.85 + 0.15 * sin(u_Time * 7.0);
    gl_Position = u_MVPMatrix * vec4(center + right * a_Position.x + up * a_Position.y, 1.0);
}
