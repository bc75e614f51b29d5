#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/deps, jetifies the two
# support-library AARs, runs Debian's aapt for every R class and the packaged resources, builds the
# system-jni stand-in and writes Robolectric's test_config.properties.
# Usage: build/prepare.sh <target dir> <jetifier class path>
set -euo pipefail
T=$1; JCP=$2; B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "aapt missing: apt-get install -y aapt android-framework-res"; exit 1; }
rm -rf "$T/aars" "$T/aar-classes" "$T/jetified"; mkdir -p "$T/aars" "$T/aar-classes" "$T/jetified" "$T/classes" "$T/test-classes"

# material-dialogs 0.9.6.0 and view-pager-transforms are built on android.support: rewrite them to androidx
jet=()
for f in "$T"/deps/com.afollestad.material-dialogs.core-*.aar "$T"/deps/com.ToxicBakery.*.aar; do
  jet+=("$f" "$T/jetified/$(basename "$f")")
done
java -cp "$JCP" "$B/build/Jetify.java" "${jet[@]}"

unpack() { # <aar> <class dir>
  local d="$T/aars/$(basename "$1" .aar)"
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  return 0
}
for f in "$T"/deps/*.aar; do
  case "$(basename "$f")" in com.afollestad.material-dialogs.core-*|com.ToxicBakery.*) unpack "$T/jetified/$(basename "$f")" "$T/aar-classes";;
    *) unpack "$f" "$T/aar-classes";; esac
done
cp -r "$T/aar-classes/." "$T/classes/"
for f in "$T"/test-aars/*.aar; do
  [ -f "$T/deps/$(basename "$f")" ] || unpack "$f" "$T/test-classes"
done

# aapt v1 does not read three aapt2-only forms found in some libraries' res; rewrite the unpacked copies
res=(); pkgs=()
for d in "$T"/aars/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  find "$d/res" -name '*.xml' -path '*values*' -exec perl -0pi -e \
    's/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g; s/<id name=/<item type="id" name=/g' {} +
  find "$d/res" -name '*.xml' ! -path '*values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  for a in "$d"/res/drawable*/avd_*_password.xml; do
    [ -f "$a" ] && printf '<shape xmlns:android="http://schemas.android.com/apk/res/android"><solid android:color="#00000000"/></shape>\n' > "$a"
  done
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != android ] && pkgs+=("$p")
done
printf '%s ' "${res[@]}" > "$T/aapt-S.txt"
(IFS=:; echo "${pkgs[*]}") > "$T/aapt-pkgs.txt"
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I $FW -S "$B/src/main/res" "${res[@]}" \
  "${assets[@]}" --custom-package com.valsavel.android.animobile --extra-packages "$(cat "$T/aapt-pkgs.txt")" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

# compile class path for a plain javac (used while working on files not yet in the build)
(echo -n "$T/aar-classes"; for j in "$T"/deps/*.jar; do echo -n ":$j"; done) > "$T/cp.txt"

# the stand-in for the native library that SystemHelper loads
mkdir -p "$T/native"
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/libsystem-jni.so" "$B/stubs/system-jni/system_jni.c"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.valsavel.android.animobile
EOP
