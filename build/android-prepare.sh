#!/usr/bin/env bash
# Android build steps Maven has no plugin for. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR to $TARGET/aars/<scope>/.
#  - unpack each AAR; its classes.jar (+ libs/*.jar) go into target/classes
#    (test-scoped AARs into target/test-classes)
#  - aapt: app res + every AAR's res -> target/resources.ap_ and R.java for each package
#  - gcc: stubs/native-lib.c -> target/native/libnative-lib.so (JNI headers from the JDK)
#  - target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${JDK_HOME:?}" "${FRAMEWORK_RES:?}"

unpacked="$TARGET/aar-unpacked"
gen="$TARGET/generated-sources/r"
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$gen" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/native"

res_args=()
packages=()
shopt -s nullglob
for scope_dir in "$TARGET"/aars/*/; do
  scope=$(basename "$scope_dir")
  if [ "$scope" = test ]; then classes_out="$TARGET/test-classes"; else classes_out="$TARGET/classes"; fi
  for aar in "$scope_dir"*.aar; do
    dir="$unpacked/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes_out"; fi
    done
    if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)")
    fi
  done
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"

aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  -A "$BASEDIR/src/main/assets" \
  "${extra[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$gen" \
  -F "$TARGET/resources.ap_"

gcc -shared -fPIC -O2 -Wall \
  -I"$JDK_HOME/include" -I"$JDK_HOME/include/linux" \
  -o "$TARGET/native/libnative-lib.so" "$BASEDIR/stubs/native-lib.c"

# Robolectric 4.18 (binary resources) reads only these keys (plus the optional android_custom_package);
# android_merged_assets / android_merged_resources are ignored: assets must be inside the apk (aapt -A).
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
PROPS
