#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs onto the class paths, makes R.java and
# the resource APK with Debian's aapt, writes Robolectric's test_config.properties and the stand-in server's
# certificate. Argument: the build directory (target).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
fwres=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar/x" "$target/android" "$target/generated-sources/r"

unpack() { # $1 folder of AARs, $2 class output
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/x/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' >/dev/null || [ $? -eq 11 ]; fi
    done
  done
  return 0
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res=() packages=()
for aar in "$target"/aar/main/*.aar; do
  dir="$target/aar/x/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -I "$fwres" -S "$base/src/main/res" "${res[@]}" --extra-packages "$extra" \
  -F "$target/android/resources.ap_" "${assets[@]}"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.garbezo.cch.training
PROPS

# The stand-in server's certificate, for every placeholder host the code names.
keystore="$target/stubs/server.p12"
if [ ! -f "$keystore" ]; then
  mkdir -p "$target/stubs"
  san="dns:localhost,ip:127.0.0.1"
  while read -r host; do
    [ -n "$host" ] && [ "$host" != localhost ] && san="$san,dns:$host"
  done < <(awk '{for (i = 2; i <= NF; i++) print $i}' "$base/stubs/hosts")
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
    -ext "san=$san" -keystore "$keystore" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
fi
