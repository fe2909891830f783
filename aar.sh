#!/bin/bash
# Unpacks each AAR given (Maven puts none on a class path): its classes go to target/classes, its
# resources are compiled with the app's by Debian's aapt into R classes and target/resources.ap_.
set -e
cd "$(dirname "$0")"
out=target
mkdir -p $out/classes $out/aar $out/generated-sources/r
res=() packages=()
for aar in "$@"; do
  dir=$out/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    # This aapt lacks the <id> tag.
    grep -rl '<id name=' "$dir/res/values" 2>/dev/null | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  -F $out/resources.ap_ --extra-packages "com.lt.plugin:$extra"
