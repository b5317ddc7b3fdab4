#!/usr/bin/env bash
# Links the compiled sources into <build-dir>/generated-sources/app: every file under src/main/java
# except those listed in src/build/not-compiled.txt (paths from the project root; # starts a comment),
# and writes the view binding classes of the app's layouts (src/build/ViewBindingGen.java).
set -euo pipefail
BASE=$1 OUT=$2
APP=$OUT/generated-sources/app
rm -rf "$APP"; mkdir -p "$APP"
cp -rs "$BASE/src/main/java/." "$APP/"
LIST=$BASE/src/build/not-compiled.txt
if [ -f "$LIST" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$LIST" | { grep -v '^$' || true; } | sed 's#^src/main/java/##' \
    | (cd "$APP" && xargs -r rm -f --)
fi
# classes of an earlier build (a file since listed would still satisfy its callers): keep only the libraries
if [ -f "$OUT/android/lib-files.txt" ] && [ -d "$OUT/classes" ]; then
  (cd "$OUT/classes" && find . -type f | sort | comm -23 - "$OUT/android/lib-files.txt" | xargs -r rm -f --)
fi
# view binding classes (com.banking.databinding.*Binding) from the app's layouts
rm -rf "$OUT/generated-sources/viewbinding"
java "$BASE/src/build/ViewBindingGen.java" "$BASE/src/main/res" "$OUT/generated-sources/viewbinding" \
  com.banking.databinding "$BASE/src/main/java" "$APP"
echo "[sources] $(find "$APP" -type l | wc -l) source files compiled"
