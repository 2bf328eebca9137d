#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path, then one aapt call makes R.java and the resources apk that Robolectric
# loads, so the ids match. $1 is the framework-res.apk to link against.
set -e
t=target
rm -rf $t/unpacked $t/generated-sources/r
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for kind in main test; do
  for aar in $t/aars/$kind/*.aar; do
    d=$t/unpacked/$kind/$(basename $aar .aar)
    mkdir -p $d && unzip -qo $aar -d $d
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    for jar in $d/classes.jar $d/libs/*.jar; do
      [ -f $jar ] && unzip -qo $jar -x 'META-INF/*' -d $out
    done
  done
done
res=() pkgs=()
for d in $t/unpacked/main/*; do
  if [ -d $d/res ]; then
    # aapt1 rejects the aapt2 shorthand <id name="x"/>.
    [ -f $d/res/values/values.xml ] && sed -i -E 's|<id name="([^"]+)" */>|<item type="id" name="\1"/>|g' $d/res/values/values.xml
    res+=(-S $d/res)
  fi
  pkgs+=($(sed -n -E 's/.*package="([^"]+)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I "$1" -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=lannelor.bollywood.musicplayer\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
