#!/usr/bin/env python3
"""Reports that help bring listed files into the build (run from the project root after src/build/prune.py).

  src/build/report.py closure FILE...   the project files FILE... reach through imports and same-package names,
                                        and which of them are listed (e.g. the app's start: IFSApplication + SplashActivity)
  src/build/report.py missing FILE...   the project imports of FILE... (or of the files a closure list names, with
                                        @list.txt) that no file under src/main/java or stubs defines
  src/build/report.py own [@list.txt]   the errors of the last prune that no other listed file causes (listed files of
                                        the given closure list first)
"""
import os, re, sys, glob


def tree(root="."):
    files = {}
    for d, _, fs in os.walk(os.path.join(root, 'src/main/java')):
        for f in fs:
            if f.endswith(('.java', '.kt')):
                p = os.path.join(d, f); t = open(p, errors='replace').read()
                m = re.search(r'^\s*package\s+([\w.]+)', t, re.M)
                files[os.path.relpath(p, root)] = (m.group(1) if m else '', f.rsplit('.', 1)[0], t)
    return files


def args_files(args):
    out = []
    for a in args:
        out += [l.strip() for l in open(a[1:]) if l.strip()] if a.startswith('@') else [a]
    return out


def closure(targets):
    files = tree()
    byfq, bypkg = {}, {}
    for p, (pkg, name, t) in files.items():
        byfq[pkg + '.' + name] = p; bypkg.setdefault(pkg, {})[name] = p
    deps = {}
    for p, (pkg, name, t) in files.items():
        s = set()
        for imp in re.findall(r'^\s*import\s+([\w.]+)', t, re.M):
            parts = imp.split('.')
            for i in range(len(parts), 1, -1):
                if '.'.join(parts[:i]) in byfq: s.add(byfq['.'.join(parts[:i])]); break
        words = set(re.findall(r'\b[A-Z]\w*', t))
        s |= {q for n, q in bypkg.get(pkg, {}).items() if n in words and q != p}
        deps[p] = s
    seen, stack = set(), list(targets)
    while stack:
        x = stack.pop()
        if x in seen or x not in deps: continue
        seen.add(x); stack.extend(deps[x])
    listed = set(l.strip() for l in open('src/build/not-compiled.txt') if l.strip())
    for x in sorted(seen & listed): print(x)
    print(f"{len(seen)} files reached, {len(seen & listed)} of them listed", file=sys.stderr)


def missing(targets):
    lib = re.compile(r'^(android|androidx|java|javax|kotlin|kotlinx|com\.google|org\.|dagger|okhttp3|okio|retrofit2|com\.squareup|com\.facebook|com\.bumptech|io\.|me\.relex|se\.emil|com\.microsoft|com\.glia\.androidsdk|com\.auth0|com\.android|com\.appmattus|junit)')
    have = set()
    for base in ('src/main/java', 'stubs'):
        for d, _, fs in os.walk(base):
            for f in fs:
                if not f.endswith(('.java', '.kt')): continue
                t = open(os.path.join(d, f), errors='replace').read()
                m = re.search(r'^\s*package\s+([\w.]+)', t, re.M); pkg = m.group(1) if m else ''
                have.add(pkg + '.' + f.rsplit('.', 1)[0])
                if f.endswith('.kt'): have.add(pkg + '.' + f[:-3] + 'Kt')
                have |= {pkg + '.' + n for n in re.findall(r'^\s*(?:[a-z]+\s+)*(?:class|interface|object|enum class|@interface)\s+(\w+)', t, re.M)}
                have |= {pkg + '.' + n for n in re.findall(r'^(?:fun|val|var|const val)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)', t, re.M)}
    need = {}
    for p in targets:
        if not os.path.exists(p): continue
        for imp in re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)', open(p, errors='replace').read(), re.M):
            if lib.match(imp) or imp.endswith('.R') or '.R.' in imp: continue
            parts = imp.split('.')
            if not any('.'.join(parts[:i]) in have for i in range(2, len(parts) + 1)):
                need.setdefault(imp, set()).add(p)
    for imp, ps in sorted(need.items(), key=lambda x: -len(x[1])): print(f"{len(ps):3d} {imp}")


def own(first):
    listed = set(l.strip() for l in open('src/build/not-compiled.txt') if l.strip())
    names = {os.path.basename(p).rsplit('.', 1)[0] for p in listed}
    errs = {}
    for f in sorted(glob.glob('target/prune/round-*.log')):
        lines = [re.sub(r'\x1b\[[0-9;]*m', '', l.rstrip('\n')) for l in open(f, errors='replace')]
        for i, line in enumerate(lines):
            m = re.search(r'generated-sources/app/(\S+?\.(?:java|kt))[:\[]+(\d+)[,:](\d+)\]?\s*(.*)', line)
            if not m: continue
            msg, sym = m.group(4), None
            if 'cannot find symbol' in msg and i + 1 < len(lines):
                s = re.search(r'symbol:\s+\w+\s+(\w+)', lines[i + 1])
                if s: sym = s.group(1); msg += ' ' + lines[i + 1].split('symbol:')[-1].strip()
            for pat in (r"Unresolved reference '(\w+)'", r'package (?:[\w.]+\.)?(\w+) does not exist'):
                s = re.search(pat, msg)
                if s: sym = s.group(1)
            if sym not in names:
                errs.setdefault('src/main/java/' + m.group(1), set()).add(f"{m.group(2)}: {msg[:160]}")
    for group in (True, False):
        for p in sorted(errs):
            if (p in first) == group and p in listed:
                print(("[first] " if group else "") + p)
                for x in sorted(errs[p], key=lambda x: int(x.split(':')[0]))[:15]: print("    " + x)


if __name__ == '__main__':
    cmd, rest = sys.argv[1], args_files(sys.argv[2:])
    {'closure': closure, 'missing': missing, 'own': lambda r: own(set(r))}[cmd](rest)
