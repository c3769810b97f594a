#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: puts the AARs' classes on the class paths and compiles the
# app's and the AARs' resources with Debian's aapt into target/resources.ap_ and the R classes.
set -euo pipefail
cd "$(dirname "$0")"
base=$PWD
t=$base/target
mkdir -p "$t/classes" "$t/aar-test/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

extraer() { # $1: the AARs, unpacked here each into a folder of its name; $2: where their classes go
  for a in "$1"/*.aar; do
    [ -d "${a%.aar}" ] || (mkdir "${a%.aar}" && cd "${a%.aar}" && jar xf "$a")
  done
  for a in "$1"/*.aar; do
    for j in "${a%.aar}"/classes.jar "${a%.aar}"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
  done
  rm -rf "$2/META-INF"
}
extraer "$t/aar" "$t/classes"
extraer "$t/aar-test" "$t/aar-test/classes"

recursos=()
paquetes=()
for a in "$t"/aar/*.aar; do
  d=${a%.aar}
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case "$p" in androidx.cardview|androidx.recyclerview) ;; *) paquetes+=("$p") ;; esac
  if [ -d "$d/res" ]; then
    # aapt (v1) knows <item type="id"/>, not aapt2's <id/>
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    recursos+=(-S "$d/res")
  fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${recursos[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${paquetes[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.fennora
PROPS
