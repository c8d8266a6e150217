"""Runs Debian's aapt2: the R classes of the app, of every other package the sources import R
from, and of each AAR; the resource APK and Robolectric's test_config.properties."""
import os, re, subprocess, sys
root, aarres, target = sys.argv[1:4]
java = f'{root}/src/main/java'
pkgs = set(os.listdir(aarres))
own = set()
for d, _, files in os.walk(java):
    for f in files:
        if f == 'R.java':
            own.add(os.path.relpath(d, java).replace(os.sep, '.'))
        elif f.endswith(('.java', '.kt')):
            s = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
            imported = re.findall(r'^import ([\w.]+)\.R;?\s*$', s, re.M)
            pkgs.update(imported)
            if not imported and re.search(r'(?<![\w.])R\.\w+\.', s):
                pkgs.update(re.findall(r'^package ([\w.]+)', s, re.M))
            pkgs.update(p for p in re.findall(r'\b((?:[a-z]\w*\.)+[a-z]\w*)\.R\.[a-z]+\.', s) if '.' in p)
pkgs -= own | {'instagram.story.collage.maker', 'android'}
os.makedirs(f'{root}/src/main/assets', exist_ok=True)
os.makedirs(f'{target}/generated-sources/r', exist_ok=True)
os.makedirs(f'{target}/aapt2', exist_ok=True)
# aapt2, not aapt 1: the pinned ids put anim, not attr, first, which aapt 1 refuses.
zips = []
for name, res in [('app', f'{root}/src/main/res')] + [(p, f'{aarres}/{p}') for p in sorted(os.listdir(aarres))]:
    zips.append(f'{target}/aapt2/{name}.zip')
    subprocess.run(['aapt2', 'compile', '--dir', res, '-o', zips[-1]], check=True)
cmd = ['aapt2', 'link', '-o', f'{target}/res.apk', '-I', '/usr/share/android-framework-res/framework-res.apk',
       '--manifest', f'{root}/src/main/AndroidManifest.xml', '-A', f'{root}/src/main/assets', '--auto-add-overlay',
       '--java', f'{target}/generated-sources/r', '--extra-packages', ':'.join(sorted(pkgs))]
for z in zips[1:]:
    cmd += ['-R', z]
subprocess.run(cmd + [zips[0]], check=True)
os.makedirs(f'{target}/test-classes/com/android/tools', exist_ok=True)
with open(f'{target}/test-classes/com/android/tools/test_config.properties', 'w') as f:
    f.write(f'android_resource_apk={target}/res.apk\nandroid_merged_manifest={root}/src/main/AndroidManifest.xml\n'
            'android_custom_package=instagram.story.collage.maker\n')
