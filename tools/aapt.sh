#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs (Debian's aapt 1 against framework-res of
# API 29), writes R for com.beldelio and each library package, and the .ap_ that Robolectric reads.
# It also puts every AAR's classes.jar into target/classes, since Maven puts no AAR on a class path.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-res $T/aar $T/generated-sources/r
mkdir -p $T/aar-res $T/aar $T/generated-sources/r $T/classes
for f in $T/aars/*.aar; do unzip -qo "$f" -d "$T/aar/$(basename "$f" .aar)"; done
res_args=(-S src/main/res)
packages=()
for d in $T/aar/*/; do
  name=$(basename "$d")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes; done
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case "$pkg" in android.support.*|androidx.test*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" $T/aar-res/$name
  find $T/aar-res/$name -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find $T/aar-res/$name -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res_args+=(-S $T/aar-res/$name)
  packages+=("$pkg")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $T/beldelio.ap_
