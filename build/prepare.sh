#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes into
#     target/aar-classes, copied afresh into an emptied target/classes on each build (so no class
#     of a file now left out survives), test-only AARs into target/test-aar-classes; res/ for aapt;
#  2. runs aapt: R classes for the manifest package and every package in build/r-packages.txt,
#     and the resource APK target/app.ap_ that Robolectric loads;
#  3. writes Robolectric's test_config.properties;
#  4. links every source file of src/main/java and stubs/ that is not on left-out.txt into
#     target/src, the source root the compilers read ("all" as $1 links every file).
set -euo pipefail
mode=${1:-list}
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
mkdir -p "$t/aar-classes" "$t/test-aar-classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res_args=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  out=$t/aar-classes
  case "$name" in androidx.test*) out=$t/test-aar-classes ;; esac
  if [ ! -f "$out/.unpacked-$name" ] || [ "$aar" -nt "$out/.unpacked-$name" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out" || true; fi
    done
    touch "$out/.unpacked-$name"
  fi
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
while read -r p; do
  p=${p%%#*}; p=$(echo "$p" | tr -d '[:space:]'); [ -n "$p" ] && pkgs+=("$p")
done < build/r-packages.txt
rm -rf "$t/classes" "$t/kotlin-classes"; mkdir -p "$t/classes"; cp -a "$t/aar-classes/." "$t/classes/"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/app.ap_"

manifest_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=$manifest_pkg
PROPS

rm -rf "$t/src"; mkdir -p "$t/src"
left=$(mktemp)
if [ "$mode" = all ]; then : > "$left"; else sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' left-out.txt | sort -u > "$left"; fi
roots=(src/main/java); [ -d stubs ] && roots+=(stubs)
find "${roots[@]}" -type f \( -name '*.java' -o -name '*.kt' \) | sort | comm -23 - "$left" |
while read -r f; do
  rel=${f#src/main/java/}; rel=${rel#stubs/}
  mkdir -p "$t/src/$(dirname "$rel")"
  ln -sf "$root/$f" "$t/src/$rel"
done
rm -f "$left"
