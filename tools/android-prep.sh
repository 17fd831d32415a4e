#!/usr/bin/env bash
# android-prep.sh - lets plain Maven build and Robolectric-test an Android app (no Gradle/SDK).
#
# Run by maven-antrun-plugin in generate-sources, after maven-dependency-plugin has copied
# every AAR dependency to <build>/aar/main (compile+runtime scope) and <build>/aar/test
# (test/provided scope). It:
#   1. explodes each AAR and merges its classes.jar (+ libs/*.jar) into
#      <build>/aar-classes/{main,test}, the directories the pom adds to the class paths;
#   2. runs Debian's aapt against framework-res.apk (API 29): R.java for the app and for every
#      library with an R.txt (--extra-packages), and a resource APK (resources.arsc, compiled
#      XML, res files, the app's and the AARs' assets) for Robolectric's binary resources mode;
#   3. writes com/android/tools/test_config.properties (Robolectric's build-system API).
#
# usage: android-prep.sh <project.basedir> <project.build.directory> <java.home>
# env:   AAPT (default aapt), ANDROID_FRAMEWORK_RES (default Debian's framework-res.apk)
set -euo pipefail

basedir=$1 build=$2 java_home=$3
jar="$java_home/bin/jar"
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest="$basedir/src/main/AndroidManifest.xml"

command -v "$aapt" >/dev/null || { echo "android-prep: '$aapt' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework" ] || { echo "android-prep: $framework missing (apt-get install -y android-framework-res)" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

res_args=(-S "$basedir/src/main/res")
asset_args=()
if [ -d "$basedir/src/main/assets" ]; then asset_args+=(-A "$basedir/src/main/assets"); fi
extra_pkgs=()

for scope in main test; do
  classes="$build/aar-classes/$scope"
  exploded="$build/aar-exploded/$scope"
  rm -rf "$classes" "$exploded"
  mkdir -p "$classes" "$exploded"
  for aar in "$build/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$exploded/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && "$jar" xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$classes" && "$jar" xf "$j"); fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt (v1) rejects aapt2's <id name="x"/> shorthand (e.g. lifecycle-runtime 2.3+)
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
      asset_args+=(-A "$dir/assets")
    fi
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then extra_pkgs+=("$pkg"); fi
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
done
# copy-dependencies copies afresh next build, so a changed version leaves no stale AAR behind
rm -rf "$build/aar"

gen="$build/generated-sources/r"
out="$build/android"
rm -rf "$gen" "$out"
mkdir -p "$gen" "$out"

args=(package -f -m --auto-add-overlay
      -M "$manifest" "${res_args[@]}" "${asset_args[@]}" -I "$framework"
      -J "$gen" -F "$out/resources.ap_")
if [ ${#extra_pkgs[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")"); fi
"$aapt" "${args[@]}"

cfg="$out/test-config/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$(manifest_package "$manifest")
PROPS
