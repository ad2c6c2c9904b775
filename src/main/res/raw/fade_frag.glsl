precision mediump float;
uniform float u_Alpha;

void main() {
    gl_FragColor = vec4(0.0, 0.0, 0.0, u_Alpha);
}
