#!/usr/bin/env python3
# Use: git config merge.notcompiled.driver "python3 src/build/merge-list.py %O %A %B" (.gitattributes names it).
# git merge driver for src/build/not-compiled.txt: a file stays listed only if both sides list it, or if one side
# listed it anew (a new file); what either side compiles is tried, src/build/prune.py puts back whatever then fails.
import sys
o, a, b = (set(l.rstrip("\n") for l in open(p)) for p in sys.argv[1:4])
res = (a & b) | (a - o) | (b - o)
open(sys.argv[2], "w").write("".join(l + "\n" for l in sorted(x for x in res if x.strip())))
