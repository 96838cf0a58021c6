#!/usr/bin/env bash
# Run by the build (generate-sources) from the project root, after the AARs are copied to target/aar:
# puts each AAR's classes on the class paths (target/classes, or target/test-classes for androidx.test),
# then makes R.java (final ids) and the resources package that Robolectric reads.
set -euo pipefail
t=target; res=(); pkgs=()
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for a in $t/aar/*.aar; do
	d=$t/aar-x/$(basename "$a" .aar)
	unzip -qo "$a" -d "$d"
	case $a in
	*/androidx.test.*) unzip -qo "$d/classes.jar" -d $t/test-classes; continue ;;
	esac
	unzip -qo "$d/classes.jar" -d $t/classes
	if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
	if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
	-J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zalderen.cim
P
