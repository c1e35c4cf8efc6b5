#!/usr/bin/env python3
"""Finds the files of src/main/java that compile, and writes the others to the exclude list.

Run after one `mvn -DskipTests test-compile` (which leaves R, the unpacked AAR classes and the class paths in the
build dir), from the project root:
  python3 build/narrow.py [--build-dir target] [--keep build/excluded-fixed.txt] [--out build/excluded.txt]
Starts from every source file but those in --keep (repeats and files that stay out), compiles with kotlinc then
javac, drops each file that has an error, and every file that names a class declared in a dropped file, and
repeats until both compilers pass. Prints what it dropped and why (first error of each file).
"""
import argparse, fnmatch, os, re, shutil, subprocess, sys, tempfile

ap = argparse.ArgumentParser()
ap.add_argument('--build-dir', default='target')
ap.add_argument('--keep', default='build/excluded-fixed.txt')
ap.add_argument('--out', default='build/excluded.txt')
ap.add_argument('--res', default='src/main/res')
ap.add_argument('--heap', default='8g')
ap.add_argument('--show', default=None, help='print every error of the files whose path contains this text')
ap.add_argument('--once', action='store_true', help='one pass only: report, write nothing')
args = ap.parse_args()
B = os.path.abspath(args.build_dir)
SRC = 'src/main/java'
read = lambda p: open(p, encoding='utf-8', errors='replace').read()
allf = sorted(os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs
              if f.endswith(('.kt', '.java')))
fixed = [l.strip() for l in open(args.keep)] if os.path.exists(args.keep) else []
fixed = {l for l in fixed if l and not l.startswith('#')}
cand = [f for f in allf if not any(fnmatch.fnmatchcase(f, p) for p in fixed)]
text = {f: read(os.path.join(SRC, f)) for f in allf}
pkg = {f: (re.search(r'^\s*package\s+([\w.]+)', text[f], re.M) or [None, ''])[1] for f in allf}
decl = {f: set(re.findall(r'^\s*(?:[a-z]+ )*(?:class|interface|object|@interface)\s+([A-Z]\w*)', text[f], re.M)) for f in allf}
cp = read(os.path.join(B, 'compile-classpath.txt')).strip()
kcp = read(os.path.join(B, 'kotlinc-classpath.txt')).strip()
plugin = os.path.join(B, 'kotlin-plugins/kotlin-android-extensions.jar')
gen = os.path.join(B, 'generated-sources/r')
res = os.path.abspath(args.res)
stubs = [os.path.join(r, f) for r, _, fs in os.walk('stubs/java') for f in fs if f.endswith(('.kt', '.java'))]


def errors(out, prefix_re):
    bad = {}
    for m in re.finditer(prefix_re, out, re.M):
        p = os.path.abspath(m.group(1))
        for root in (os.path.abspath(SRC), os.path.abspath('stubs/java')):
            if p.startswith(root + os.sep):
                bad.setdefault(os.path.relpath(p, root) if root.endswith(SRC) else 'STUB:' + p, m.group(2).strip())
    return bad


def users_of(dropped, cand):
    names = {}
    for f in dropped:
        for n in decl.get(f, ()):
            names[n] = pkg.get(f, '')
    out = set()
    for f in cand:
        t = text[f]
        for n, p in names.items():
            if re.search(r'\b' + n + r'\b', t) and (pkg[f] == p or re.search(r'import\s+' + re.escape(p) + r'\.' + n + r'\b', t)
                                                      or re.search(r'import\s+' + re.escape(p) + r'\.\*', t)):
                out.add(f)
                break
    return out


it = 0
kdir, kcand = tempfile.mkdtemp(), None   # kotlinc output, and the file set it was made from
while True:
    it += 1
    files = [os.path.join(SRC, f) for f in cand]
    bad = {}
    if kcand is None:
        # kotlinc; javac passes below reuse its classes until the final check, which compiles both again
        shutil.rmtree(kdir, ignore_errors=True)
        kargs = ['-d', kdir, '-classpath', cp, '-module-name', 'app_release', '-jvm-target', '1.8',
                 '-no-stdlib', '-no-reflect', '-Xskip-metadata-version-check', '-nowarn',
                 '-Xnullability-annotations=@android.annotation:ignore', '-Xplugin=' + plugin,
                 '-P', 'plugin:org.jetbrains.kotlin.android:package=com.norrelio',
                 '-P', 'plugin:org.jetbrains.kotlin.android:variant=main;' + res] + files + stubs + [gen]
        af = kdir + '.args'
        open(af, 'w').write('\n'.join('"%s"' % a.replace('\\', '\\\\') for a in kargs))
        r = subprocess.run(['java', '-Xmx' + args.heap, '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + af],
                           capture_output=True, text=True)
        out = r.stdout + r.stderr
        bad = errors(out, r'^(\S+\.(?:kt|java)):\d+:\d+: error: (.*)$')
        stage = 'kotlinc'
        if args.show:
            print('\n'.join(l for l in out.splitlines() if args.show in l and ': error: ' in l))
        if r.returncode == 0 and not bad:
            kcand = list(cand)
        elif not bad:
            print(out[-3000:]); sys.exit('kotlinc failed with no file to drop')
    if not bad:
        with tempfile.TemporaryDirectory() as tmp:
            javas = [x for x in files if x.endswith('.java')] + [x for x in stubs if x.endswith('.java')]
            jf = os.path.join(tmp, 'jargs')
            open(jf, 'w').write('\n'.join(['-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-d',
                                           os.path.join(tmp, 'j'), '-cp', kdir + os.pathsep + cp] + javas +
                                          [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs]))
            r = subprocess.run(['javac', '@' + jf], capture_output=True, text=True)
        out = r.stdout + r.stderr
        bad = errors(out, r'^(\S+\.java):\d+: error: (.*)$')
        stage = 'javac'
        if args.show:
            print('\n'.join(l for l in out.splitlines() if args.show in l and ': error: ' in l))
        if r.returncode == 0 and not bad:
            if kcand == cand:
                break
            kcand = None   # javac is clean on a smaller set than kotlinc saw: check both once more
            continue
        if not bad:
            print(out[-3000:]); sys.exit('javac failed with no file to drop')
    stubbad = [k for k in bad if k.startswith('STUB:')]
    if stubbad:
        print('errors in stubs/ (fix them, they are not dropped):')
        for k in stubbad: print('  ', k[5:], bad[k])
        sys.exit(1)
    dropped = set(bad)
    more, new = set(), set(dropped)
    while new:   # the users of the users too
        new = users_of(new, [f for f in cand if f not in dropped and f not in more])
        more |= new
    print(f'pass {it} ({stage}): {len(cand)} files, {len(dropped)} with errors, {len(more)} users of them dropped too')
    for f in sorted(dropped):
        print(f'  - {f}: {bad[f][:150]}')
    cand = [f for f in cand if f not in dropped and f not in more]
    if args.once:
        sys.exit(0)

excluded = sorted(set(allf) - set(cand))
# Ant reads $$ in these patterns as $, so each $ is written as the one-character wildcard ?
open(args.out, 'w').write(''.join(f.replace('$', '?') + '\n' for f in excluded))
print(f'compiles: {len(cand)} of {len(allf)} files; {len(excluded)} excluded -> {args.out}')
