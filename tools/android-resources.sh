#!/usr/bin/env bash
# Run by the build (generate-sources): unzips each AAR that Maven copied into target/aars, puts its
# classes.jar into target/classes, links the app's res/ with each AAR's res/ into R and resources.ap_
# with Debian's aapt, and writes the file through which Robolectric finds the app.
set -e
t=target; b=$(pwd); s=''; p=''
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
for a in $t/aars/*.aar; do
  d=${a%.aar}
  [ -d $d ] || unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x 'META-INF/*' -d $t/classes
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    s="$s -S $d/res"
    p="$p:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)"
  fi
done
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $s --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${p#:} -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=net.alreria.vomoznet.android\n' \
  $b/src/main/AndroidManifest.xml $b/$t/resources.ap_ $b/src/main/assets > $t/test-classes/com/android/tools/test_config.properties
