#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs' classes, runs Debian's aapt over
# src/main/res and the AARs' res/ for the R classes and target/resources.ap_, and tells
# Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
out=target
rm -rf $out/aar-x $out/generated-sources/r
mkdir -p $out/aar-x $out/classes $out/test-classes $out/generated-sources/r $out/test-classes/com/android/tools
res=() pkgs=()
for aar in $out/aar/test/*.aar; do
  name=$(basename "$aar" .aar) dir=$out/aar-x/$name
  unzip -q -o "$aar" -d "$dir"
  if [ -e "$out/aar/main/$name.aar" ]; then dest=$out/classes; else dest=$out/test-classes; fi
  unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $out/generated-sources/r -F $out/resources.ap_
# androidx/appcompat/R$string.java of the first commit holds these ids (pinned in public.xml)
perl -0pi -e 's/\n    public static final class string \{.*?\n    \}//s' $out/generated-sources/r/androidx/appcompat/R.java
cat > $out/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.game.friends.android
EOT
