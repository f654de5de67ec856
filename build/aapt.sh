#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied (their classes
# into target/classes, the test AARs' into target/test-classes), then Debian's aapt makes R for
# com.ringtone.app and the libraries' packages, and target/app.ap_, the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
shopt -s nullglob
res=() packages=()
for aar in target/aars/*/*.aar target/test-aars/*/*.aar; do
  dir=${aar%.aar}
  out=target/classes; [[ $aar == target/test-aars/* ]] && out=target/test-classes
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    unzip -qqo "$jar" -d "$out" -x 'META-INF/*' '*/R.class' '*/R$*.class'
  done
  [[ $out == target/classes ]] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [[ -d $dir/res ]]; then
    res+=(-S "$dir/res")
    # aapt v1 rejects the <id name="..."/> shorthand.
    values=("$dir"/res/values*/*.xml)
    ((${#values[@]} == 0)) || sed -i 's/<id name=/<item type="id" name=/g' "${values[@]}"
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/app.ap_
