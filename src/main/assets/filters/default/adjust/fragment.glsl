precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D texture;
// 0.5 neutral; 0 flat grey, 1 doubled
uniform float contrast;
// 0 neutral; -1 grey, 1 doubled colour
uniform float saturation;
// 0 neutral; added to every channel
uniform float brightness;
// 0 none; 1 dark edges
uniform float vignette;

void main() {
    vec4 color = texture2D(texture, vTextureCoord);
    vec3 rgb = color.rgb + brightness;
    rgb = (rgb - 0.5) * (contrast * 2.0) + 0.5;
    float lum = dot(rgb, vec3(0.2125, 0.7154, 0.0721));
    rgb = mix(vec3(lum), rgb, 1.0 + saturation);
    rgb *= 1.0 - vignette * smoothstep(0.3, 0.75, distance(vTextureCoord, vec2(0.5)));
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);
}
