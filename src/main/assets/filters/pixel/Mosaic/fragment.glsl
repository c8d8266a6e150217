precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D texture;
// filter strength, 0 (original) to 1
uniform float fpercent;
// width over height of the output
uniform float aspect_ratio;
// blocks across the width
uniform float blocks;

void main() {
    vec2 grid = vec2(blocks, blocks / max(aspect_ratio, 0.01));
    vec2 cell = (floor(vTextureCoord * grid) + 0.5) / grid;
    vec4 color = texture2D(texture, vTextureCoord);
    gl_FragColor = mix(color, texture2D(texture, cell), fpercent);
}
