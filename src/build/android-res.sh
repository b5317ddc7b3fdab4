#!/usr/bin/env bash
# Android resources + AAR classes for a plain Maven build (no AGP), run by exec-maven-plugin in
# generate-sources after maven-dependency-plugin copied every AAR to target/aars/{main,test}/*.aar.
#  0. unpacks each AAR and patches its res/ where aapt2-only syntax trips Debian's aapt (aapt 1);
#  1. puts each AAR's classes.jar and libs/*.jar on the class path by extracting them into
#     target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. builds a "shim" include package declaring the public framework resources newer than API 29
#     with their real IDs (read from android-all's android.R), so aapt can link android:lStar etc.;
#  3. runs aapt over the app's res/ plus every AAR's res/: R.java for the app package and (via
#     --extra-packages) for every library package, and the resource APK that Robolectric loads
#     (see src/test/config/com/android/tools/test_config.properties), and the business build's resource
#     APK with src/business/res over the same resources (com.banking.BusinessBuild runs tests on it);
#  4. compiles R: the full R for the app's own packages (aapt --extra-packages), and for each library
#     package an R holding just the names of its R.txt, pointing at the app's values. The classes go to
#     target/classes (javac once per change).
# Usage: android-res.sh <basedir> <build-dir> <framework-res.apk> <android-all.jar> <app R packages a:b:c>
# Info goes to stdout (hidden by mvn -q), aapt's errors and warnings to stderr.
set -euo pipefail
BASE=$1 OUT=$2 FRAMEWORK=$3 ANDROID_ALL=${4:-} APP_PKGS=${5:-}
AARS=$OUT/aars
MANIFEST=$BASE/src/main/AndroidManifest.xml
log() { echo "[android-res] $*"; }
# aapt noise: lookups across the two -I packages, and untranslated-string warnings
quiet() { grep -vE 'ResourceType W |Package not found for resource #01|has no default translation' >&2 || true; }

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    log "installing Debian packages aapt android-framework-res"
    mkdir -p "$OUT"
    if ! { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res; } \
         > "$OUT/apt-get.log" 2>&1; then
      cat "$OUT/apt-get.log" >&2; exit 1
    fi
  else
    echo "[android-res] need Debian packages: apt-get install aapt android-framework-res" >&2; exit 1
  fi
fi

# ---- 0. unpack + patch AARs ----------------------------------------------------------------------
patch_res() { # $1 = an AAR's res dir
  local vals=()
  mapfile -d '' vals < <(find "$1" -path '*/values*' -name '*.xml' -print0)
  [ ${#vals[@]} -gt 0 ] || return 0
  # aapt2 syntax -> aapt 1:  <id name="x"/>  ->  <item type="id" name="x"/>
  #   <attr name="android:x" format="y"/> in a styleable -> drop format ("already been defined")
  #   <dimen name="x">30%</dimen> -> <item type="dimen" format="fraction"> ("Fraction types not allowed")
  sed -E -i \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item type="dimen" name="\1" format="fraction">\2</item>#g' \
    "${vals[@]}"
  # <macro name="m">v</macro> (aapt2; material >= 1.9): inline every @macro/m, then drop the macros
  if grep -q '<macro ' "${vals[@]}"; then
    local tsv="$1/../macros.tsv"
    perl -0777 -ne 'while (/<macro name="([^"]+)"\s*>(.*?)<\/macro>/sg) { print "$1\t$2\n" }' "${vals[@]}" > "$tsv"
    MACROS=$tsv find "$1" -name '*.xml' -exec perl -i -pe '
      BEGIN { open my $f, "<", $ENV{MACROS} or die; while (<$f>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
      for my $i (1 .. 5) { s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : $&/ge }' {} +
    perl -0777 -i -pe 's/[ \t]*<macro name="[^"]+"\s*>.*?<\/macro>[ \t]*\n?//sg' "${vals[@]}"
  fi
}
shopt -s nullglob
for scope in main test; do
  for d in "$AARS/$scope"/*/; do   # unpacked AAR whose .aar is gone (dependency changed): drop it
    if [ ! -f "${d%/}.aar" ]; then rm -rf "$d"; fi
  done
  for a in "$AARS/$scope"/*.aar; do
    d=${a%.aar}
    if [ ! -f "$d/.unpacked" ] || [ "$a" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; unzip -qq -o "$a" -d "$d"
      if [ -d "$d/res" ]; then patch_res "$d/res"; fi
      touch "$d/.unpacked"
    fi
  done
done
shopt -u nullglob

# ---- 1. AAR classes onto the class path ----------------------------------------------------------
extract() { # $1 = dir of unpacked AARs, $2 = destination
  mkdir -p "$2"
  shopt -s nullglob
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qqo "$j" -d "$2"; fi
    done
  done
  shopt -u nullglob
  rm -f "$2/META-INF/MANIFEST.MF"
}
rm -rf "$OUT/lib-classes"
extract "$AARS/main" "$OUT/lib-classes"
extract "$AARS/test" "$OUT/test-classes"

# ---- 2. shim: public framework resources newer than API 29 ---------------------------------------
include_args=(-I "$FRAMEWORK")
if [ -n "$ANDROID_ALL" ] && [ -f "$ANDROID_ALL" ]; then
  S=$OUT/android/shim
  if [ ! -f "$S/shim.apk" ] || [ "$ANDROID_ALL" -nt "$S/shim.apk" ]; then
    rm -rf "$S"; mkdir -p "$S/res/values"
    aapt dump resources "$FRAMEWORK" 2>/dev/null \
      | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([A-Za-z0-9_.]*\):.*/\1 \2/p' | sort -u > "$S/api29.txt"
    types=(attr color dimen integer bool string drawable id fraction)   # (style names lose their dots in R)
    javap -constants -cp "$ANDROID_ALL" "${types[@]/#/android.R\$}" \
      | sed -n -e 's/^public final class android\.R\$\([a-z]*\) .*/T \1/p' \
               -e 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' \
      | awk '$1 == "T" { t = $2; next } { print t, $1, $2 }' | sort > "$S/all.txt"
    awk 'NR == FNR { have[$1 " " $2] = 1; next } !(($1 " " $2) in have)' "$S/api29.txt" "$S/all.txt" > "$S/new.txt"
    awk 'BEGIN { print "<resources>" } { printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, $3 }
         END { print "</resources>" }' "$S/new.txt" > "$S/res/values/public.xml"
    awk 'BEGIN { print "<resources>" }
      $1 == "attr"     { printf "  <attr name=\"%s\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>\n", $2 }
      $1 == "color"    { printf "  <color name=\"%s\">#00000000</color>\n", $2 }
      $1 == "drawable" { printf "  <drawable name=\"%s\">#00000000</drawable>\n", $2 }
      $1 == "dimen"    { printf "  <dimen name=\"%s\">0dp</dimen>\n", $2 }
      $1 == "integer"  { printf "  <integer name=\"%s\">0</integer>\n", $2 }
      $1 == "bool"     { printf "  <bool name=\"%s\">false</bool>\n", $2 }
      $1 == "string"   { printf "  <string name=\"%s\">%s</string>\n", $2, $2 }
      $1 == "fraction" { printf "  <fraction name=\"%s\">0%%</fraction>\n", $2 }
      $1 == "id"       { printf "  <item type=\"id\" name=\"%s\"/>\n", $2 }
      END { print "</resources>" }' "$S/new.txt" > "$S/res/values/values.xml"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$S/AndroidManifest.xml"
    aapt package -f -x -M "$S/AndroidManifest.xml" -S "$S/res" -F "$S/shim.apk" 2>&1 | quiet
    log "shim: $(wc -l < "$S/new.txt") public framework resources newer than API 29 -> $S/shim.apk"
  fi
  include_args+=(-I "$S/shim.apk")
fi

# ---- 3. aapt -------------------------------------------------------------------------------------
res_args=(-S "$BASE/src/main/res")   # first -S wins: the app overrides its libraries
libs=()
rm -rf "$OUT/android/assets"; mkdir -p "$OUT/android/assets"
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$OUT/android/assets/"; fi
for d in "$AARS"/main/*/; do
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    res_args+=(-S "${d}res")
  fi
  if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then libs+=("$d"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$OUT/android/assets/"; fi
done
for d in "$AARS"/test/*/; do
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    echo "[android-res] WARNING: res/ of test-scope AAR $d is not merged" >&2
  fi
done
ids=$OUT/android/ids-res/values/ids.xml
mkdir -p "$(dirname "$ids")"
{ echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[i]}" || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids"
res_args+=(-S "$OUT/android/ids-res")

R=$OUT/android/r-src
rm -rf "$R"; mkdir -p "$R"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${res_args[@]}" -A "$OUT/android/assets" "${include_args[@]}" \
  -J "$R" ${APP_PKGS:+--extra-packages "$APP_PKGS"} \
  -F "$OUT/android/resources.ap_" 2>&1 | quiet
# the business (BMA) build: the same resources under src/business/res's values (bma_enabled), the same ids
RB=$OUT/android/r-src-business
rm -rf "$RB"; mkdir -p "$RB"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$BASE/src/business/res" "${res_args[@]}" -A "$OUT/android/assets" "${include_args[@]}" \
  -J "$RB" ${APP_PKGS:+--extra-packages "$APP_PKGS"} \
  -F "$OUT/android/resources-business.ap_" 2>&1 | quiet
if ! diff -rq "$R" "$RB" >&2; then echo "[android-res] the business build's resource ids differ" >&2; exit 1; fi
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
APP_R=$APP_PKG.R

# library R classes: the names of each AAR's R.txt, valued from the app's R
declare -A done_pkg
for p in ${APP_PKGS//:/ } "$APP_PKG"; do done_pkg[$p]=1; done
for d in "${libs[@]}"; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ -z "${done_pkg[$pkg]:-}" ] || continue
  done_pkg[$pkg]=1
  f=$R/${pkg//.//}/R.java; mkdir -p "$(dirname "$f")"
  awk -v pkg="$pkg" -v app="$APP_R" '
    FNR == NR { if (match($0, /public static final class [A-Za-z_]+/)) { cur = substr($0, RSTART + 26, RLENGTH - 26) }
                else if (match($0, /public static final int(\[\])? [A-Za-z0-9_]+/)) { x = substr($0, RSTART, RLENGTH); sub(/.* /, "", x); have[cur " " x] = 1 }
                next }
    !(($2 " " $3) in have) { next }
    { t = $1; ty = $2; n = $3; if (!(ty in seen)) { order[++k] = ty; seen[ty] = 1 }
      body[ty] = body[ty] sprintf("    public static final %s %s = %s.%s.%s;\n", t, n, app, ty, n) }
    END { print "package " pkg ";\npublic final class R {"
          for (i = 1; i <= k; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
          print "}" }' "$R/${APP_PKG//.//}/R.java" "$d/R.txt" > "$f"
done

# compile R into target/classes when it changed
sum=$(find "$R" -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)
if [ "$(cat "$OUT/android/r.md5" 2>/dev/null)" != "$sum" ] || [ ! -d "$OUT/android/r-classes" ]; then
  rm -rf "$OUT/android/r-classes"; mkdir -p "$OUT/android/r-classes"
  find "$R" -name R.java > "$OUT/android/r-files.txt"
  if ! javac -nowarn -J-Xmx2g -encoding UTF-8 -d "$OUT/android/r-classes" @"$OUT/android/r-files.txt" > "$OUT/android/r-javac.log" 2>&1; then
    cat "$OUT/android/r-javac.log" >&2; exit 1
  fi
  echo "$sum" > "$OUT/android/r.md5"
fi
cp -r "$OUT/android/r-classes/." "$OUT/lib-classes/"
# the library and R classes: target/classes gets them, and sources.sh keeps nothing else there between builds
mkdir -p "$OUT/classes"; cp -r "$OUT/lib-classes/." "$OUT/classes/"
(cd "$OUT/lib-classes" && find . -type f | sort) > "$OUT/android/lib-files.txt"
log "aapt: app res + AAR res -> $OUT/android/resources.ap_; R for $APP_PKG, $APP_PKGS and ${#libs[@]} libraries"
