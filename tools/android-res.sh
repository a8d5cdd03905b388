#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies
# copied every AAR (compile + test scope) to target/aar-files/.
#  0. unzips each AAR to target/aars/<group.artifact-version>/ and rewrites its res/ for aapt v1
#     (tools/aar-res-compat.pl)
#  1. puts each AAR's classes.jar (+ libs/*.jar) on the class path by unzipping into target/classes
#  2. runs Debian's aapt (v1) over app res + every AAR's res against API 29 framework-res.apk:
#     R.java for the app package, the extra app R package and every AAR manifest package,
#     and a binary resource table target/android/resources.ap_ (with assets)
#  3. writes com/android/tools/test_config.properties for Robolectric into target/test-classes
set -euo pipefail

BASE=${1:?basedir}
TARGET=${2:?build dir}
APP_PACKAGE=${APP_PACKAGE:-com.elbetia.common.apeasypower}
EXTRA_APP_PACKAGES=${EXTRA_APP_PACKAGES:-com.galnolor.encryption}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

AAR_FILES="$TARGET/aar-files"
AARS="$TARGET/aars"
CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/r"
OUT="$TARGET/android"
mkdir -p "$CLASSES" "$OUT" "$TARGET/test-classes/com/android/tools"
rm -rf "$GEN" && mkdir -p "$GEN"

# maven-dependency-plugin:copy-dependencies copies every AAR (with version in the name) to
# target/aar-files on each build; move them away so the next build again sees exactly the
# current set, unzip new ones, drop dirs of AARs no longer in the dependency set.
mkdir -p "$AARS" "$TARGET/aar-current"
# names of all attrs in the framework resource table aapt links against
FW_ATTRS="$OUT/framework-attrs.txt"
if [ ! -s "$FW_ATTRS" ]; then
  "$AAPT" dump resources "$FRAMEWORK_RES" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*#\1#p' | sort -u > "$FW_ATTRS"
fi
if compgen -G "$AAR_FILES/*.aar" >/dev/null; then
  rm -f "$TARGET/aar-current"/*.aar
  mv "$AAR_FILES"/*.aar "$TARGET/aar-current/"
fi
for d in "$AARS"/*/; do
  d=${d%/}; [ -d "$d" ] || continue
  if [ ! -f "$TARGET/aar-current/$(basename "$d").aar" ]; then
    echo "android-res: $(basename "$d") left the dependency set (run 'mvn clean' to drop its classes)" >&2
    rm -rf "$d"
  fi
done
for f in "$TARGET/aar-current"/*.aar; do
  d="$AARS/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qq -o "$f" -d "$d"
    # AAR res is written for aapt2 and newer platforms: make it acceptable to aapt v1 / API 29
    if [ -d "$d/res" ]; then
      perl "$BASE/tools/aar-res-compat.pl" "$FW_ATTRS" "$d/.styleable-shims" "$d/res"
    fi
  fi
done

res_args=(-S "$BASE/src/main/res")
pkgs=("$EXTRA_APP_PACKAGES")
for dir in "$AARS"/*/; do
  dir=${dir%/}
  # 1. classes
  stamp="$dir/.classes-unpacked"
  if [ ! -f "$stamp" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$CLASSES"
    done
    touch "$stamp"
  fi
  # 2. resources + package
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  # an R class only for AARs that have one (non-empty R.txt or own res): 52 -> 45 R.java here
  if [ -f "$dir/AndroidManifest.xml" ] && { [ -s "$dir/R.txt" ] || [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; }; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd: -)

assets_args=()
[ -d "$BASE/src/main/assets" ] && assets_args=(-A "$BASE/src/main/assets")

cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"

set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${assets_args[@]}" \
  --custom-package "$APP_PACKAGE" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null

# styleable entries for framework attrs newer than API 29 were dropped (aar-res-compat.pl);
# AAR code still reads R.styleable.<S>_android_<attr>: alias it to the app attr <S>_<attr>
cat "$AARS"/*/.styleable-shims 2>/dev/null | sort -u > "$OUT/styleable-shims.txt" || true
if [ -s "$OUT/styleable-shims.txt" ]; then
  find "$GEN" -name R.java -print0 | xargs -0 perl -0pi -e '
    BEGIN { open my $f, "<", "'"$OUT"'/styleable-shims.txt" or die; @p = map { [split] } <$f>; }
    for my $p (@p) { my ($sty, $a) = @$p;
      next if index($_, "int ${sty}_android_${a} ") >= 0;
      if (/(public static (?:final )?int \Q${sty}_${a}\E = (\d+);)/) {
        my ($line, $n) = ($1, $2);
        s/\Q$line\E/$line\n        public static final int ${sty}_android_${a} = $n;/;
      } elsif (index($_, "int[] ${sty} ") >= 0) { warn "android-res: no twin for $sty android:$a in $ARGV\n"; }
    }'
fi

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-res: $(find "$GEN" -name R.java | wc -l) R.java files, packages: $APP_PACKAGE:$extra"
