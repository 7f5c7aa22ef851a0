#!/usr/bin/env bash
# Unpacks the AAR libraries, runs Debian's aapt over the app's and their resources (making R
# and the resources APK), puts their classes on the class paths and writes Robolectric's
# test_config.properties. Called by the pom in generate-sources with the build folder.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
B=$1
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
res=(-S "$root/src/main/res"); pkgs=()
for aar in "$B"/aar/*/*.aar "$B"/aar-test/*/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  case "$aar" in */aar-test/*) out="$B/test-classes";; *) out="$B/classes";; esac
  # swipy's classes are renamed to AndroidX by jarjar in the pom
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && [[ "$j" != */swipy-* ]] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
  done
  if [[ "$aar" != */aar-test/* && -d "$d/res" && -n "$(ls -A "$d/res")" ]]; then
    # aapt v1 rejects <id/> elements, formats on android: attrs and forward @id references
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$B/resources.ap_
android_custom_package=com.tormetra.elishammahtp
PROPS
