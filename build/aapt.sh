#!/bin/sh
# Run by Maven in generate-sources, after the AARs are copied into target/aar: unpacks their
# classes into the build's output, makes R and the resource apk with Debian's aapt, and tells
# Robolectric where that apk is.
set -e
t=target
res=""
pkgs=""
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=$t/aar/unpacked/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  case "$aar" in
    */main/*) out=$t/classes ;;
    *) out=$t/test-classes ;;
  esac
  mkdir -p $out
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out; fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res="$res -S $dir/res"; fi
  if [ -s "$dir/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.alsavik.colonelsbeachvilla
EOF
