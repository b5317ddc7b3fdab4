#!/usr/bin/env python3
"""Keeps src/build/not-compiled.txt in step with what compiles.

  src/build/prune.py                 compile; files that fail go onto the list, until the rest compiles
  src/build/prune.py --try P [P ...] first take P (files or folders under src/main/java) off the list, then the same
  src/build/prune.py --all           first empty the list, then the same (slow: many rounds)
  src/build/prune.py --check P [P ...] take P off the list for a trial only: Kotlin files that fail are set aside until
                                     Kotlin compiles, then javac runs once; every error of P goes to target/prune/check.txt
                                     and the list is left as it was

Each round runs `mvn -o -q compile`. The errors of every round are kept in target/prune/round-N.log;
target/prune/errors.txt has the first errors of each file put back on the list. Files under stubs/ or
new files that fail are reported, not listed: mend them. Three builds run at once on this machine at most.
"""
import fcntl, os, re, subprocess, sys, time

ROOT = subprocess.run(["git", "rev-parse", "--show-toplevel"], capture_output=True, text=True).stdout.strip()
os.chdir(ROOT)
LIST = "src/build/not-compiled.txt"
APP = "target/generated-sources/app/"
ERR = re.compile(r"(?:file://)?(/\S+?\.(?:java|kt))(?::\[?|: \()(\d+)[,:\s]*(\d+)?\]?\)?:?\s*(.*)")


def read_list():
    return [l.rstrip("\n") for l in open(LIST)] if os.path.exists(LIST) else []


def write_list(lines):
    keep = sorted(set(l for l in lines if l.strip()))
    open(LIST, "w").write("".join(l + "\n" for l in keep))


def lock():
    while True:
        for i in range(3):
            f = open(f"/tmp/banking-build.lock.{i}", "w")
            try:
                fcntl.flock(f, fcntl.LOCK_EX | fcntl.LOCK_NB)
                return f
            except OSError:
                f.close()
        time.sleep(3)


def build(res):
    args = ["mvn", "-o", "-q", "compile", "-Dandroid.res.skip=" + ("false" if res else "true")]
    f = lock()
    try:
        p = subprocess.run(args, capture_output=True, text=True)
    finally:
        f.close()
    return p.returncode, p.stdout + p.stderr


def errors_by_file(out):
    bad, lines = {}, [re.sub(r"\x1b\[[0-9;]*m", "", l) for l in out.splitlines()]
    for n, line in enumerate(lines):
        m = ERR.search(line)
        if not m or "warning" in line.lower()[:30]:
            continue
        path = m.group(1)
        i = path.find(APP)
        rel = "src/main/java/" + path[i + len(APP):] if i >= 0 else os.path.relpath(path, ROOT)
        sym = lines[n + 1].strip() if n + 1 < len(lines) and lines[n + 1].strip().startswith("symbol") else ""
        msg = f"{os.path.basename(path)}:{m.group(2)}: {m.group(4)}" + (f" [{sym}]" if sym else "")
        if msg not in bad.get(rel, []):
            bad.setdefault(rel, []).append(msg)
    return bad


def check(pats):
    orig = read_list()
    pats = [p.rstrip("/") for p in pats]
    pats = [l.strip() for p in pats for l in (open(p[1:]) if p.startswith("@") else [p]) if l.strip()]
    mine = lambda l: any(l == p or l.startswith(p + "/") for p in pats)
    lines = [l for l in orig if not mine(l)]
    errs, rnd = {}, 0
    try:
        while True:
            rnd += 1
            write_list(lines)
            rc, out = build(rnd == 1)
            open(f"target/prune/check-{rnd}.log", "w").write(out)
            bad = errors_by_file(out)
            for f, ms in bad.items():
                errs.setdefault(f, ms)
            kt = [f for f in bad if f.endswith(".kt") and f.startswith("src/main/java/")]
            if rc == 0 or not kt or any(f.endswith(".java") for f in bad):
                break
            lines += kt
            print(f"round {rnd}: {len(kt)} Kotlin files set aside")
    finally:
        write_list(orig)
    with open("target/prune/check.txt", "w") as e:
        for f in sorted(errs, key=lambda f: (not mine(f), f)):
            e.write(("" if mine(f) else "[other] ") + f + "\n" + "".join("    " + m + "\n" for m in errs[f]))
    n = sum(1 for f in errs if mine(f))
    print(f"{n} of the files tried have errors ({sum(len(errs[f]) for f in errs if mine(f))} errors); "
          f"{len(errs) - n} other files too; see target/prune/check.txt")
    return 0


def main(argv):
    os.makedirs("target/prune", exist_ok=True)
    if argv[:1] == ["--check"]:
        return check(argv[1:])
    lines = read_list()
    tried = []
    if argv[:1] == ["--all"]:
        tried, lines = lines, []
    elif argv[:1] == ["--try"]:
        pats = [a.rstrip("/") for a in argv[1:]]
        keep = []
        for l in lines:
            if any(l == p or l.startswith(p + "/") for p in pats):
                tried.append(l)
            else:
                keep.append(l)
        lines = keep
    write_list(lines)
    first_errors, added, rnd = {}, [], 0
    res = True
    while True:
        rnd += 1
        rc, out = build(res)
        res = False
        open(f"target/prune/round-{rnd}.log", "w").write(out)
        if rc == 0:
            break
        bad, foreign = {}, {}
        for line in out.splitlines():
            line = re.sub(r"\x1b\[[0-9;]*m", "", line)
            m = ERR.search(line)
            if not m or "warning" in line.lower()[:30]:
                continue
            path = m.group(1)
            msg = f"{os.path.basename(path)}:{m.group(2)}: {m.group(4)}"
            i = path.find(APP)
            if i >= 0:
                rel = "src/main/java/" + path[i + len(APP):]
                bad.setdefault(rel, []).append(msg)
            else:
                foreign.setdefault(os.path.relpath(path, ROOT), []).append(msg)
        if foreign:
            for f, ms in foreign.items():
                print(f"FAILS (not listable, mend it): {f}")
                for m_ in ms[:5]:
                    print("    " + m_)
        if not bad:
            print("build fails for another reason; see target/prune/round-%d.log" % rnd)
            print("\n".join(out.splitlines()[-30:]))
            return 1
        for f, ms in bad.items():
            first_errors.setdefault(f, ms[:8])
        added += bad.keys()
        lines = read_list() + list(bad.keys())
        write_list(lines)
        print(f"round {rnd}: {len(bad)} files put on the list")
    with open("target/prune/errors.txt", "w") as e:
        for f in sorted(first_errors):
            e.write(f + "\n" + "".join("    " + m + "\n" for m in first_errors[f]))
    now = set(read_list())
    came_off = [t for t in tried if t not in now]
    print(f"compiles: {len(now)} files on the list; {len(came_off)} of {len(tried)} tried came off")
    still = [t for t in tried if t in now]
    if still:
        print("still on the list (first errors in target/prune/errors.txt):")
        for t in still[:60]:
            print("  " + t + (" :: " + first_errors[t][0] if t in first_errors else ""))
    return 0


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
