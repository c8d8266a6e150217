"""Copies the source roots into one folder for the compilers, leaving out the files listed
(paths or globs relative to a source root) because they don't compile yet."""
import fnmatch, os, shutil, sys
out, left_out, roots = sys.argv[1], sys.argv[2].split(), sys.argv[3:]
shutil.rmtree(out, ignore_errors=True)
used = set()
for root in roots:
    for d, _, files in os.walk(root):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), root)
            hit = [p for p in left_out if fnmatch.fnmatch(rel, p)]
            used.update(hit)
            if hit or not f.endswith(('.java', '.kt')):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(d, f), os.path.join(out, rel))
for p in sorted(set(left_out) - used):
    print('stage.py: no file matches left-out entry ' + p)
