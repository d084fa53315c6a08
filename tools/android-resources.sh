#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied into target/,
# puts their classes on the class paths, and has Debian's aapt build the resource apk of MyPlay and
# its libraries (with the libraries' R classes), which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
gen=$target/generated-sources/aapt
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res=(-S src/main/res)
packages=()
for aar in "$target"/aar-main/*.aar; do
  dir=$target/aars/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # The committed androidx/recyclerview/R.java is kept: aapt can't give its attrs their values.
  if [ -s "$dir/R.txt" ] && [ "$package" != androidx.recyclerview ]; then packages+=("$package"); fi
done
for aar in "$target"/aar-test/*.aar; do
  unzip -qo -p "$aar" classes.jar > "$target/aar-test/classes.jar"
  unzip -qo "$target/aar-test/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$gen" -F "$target/myplay-resources.apk"
# The committed dk/renlevo/myplay/R.java holds the app's ids; aapt's copy of it is not compiled.
rm -f "$gen/dk/renlevo/myplay/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/myplay-resources.apk
PROPS
