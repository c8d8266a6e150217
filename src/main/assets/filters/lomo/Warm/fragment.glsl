precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D texture;
// filter strength, 0 (original) to 1
uniform float fpercent;

void main() {
    vec4 color = texture2D(texture, vTextureCoord);
    vec3 warm = clamp(color.rgb * vec3(1.10, 1.02, 0.85), 0.0, 1.0);
    warm *= 1.0 - 0.35 * smoothstep(0.35, 0.8, distance(vTextureCoord, vec2(0.5)));
    gl_FragColor = vec4(mix(color.rgb, warm, fpercent), color.a);
}
