# Run by Maven in target/: AAR classes, R, app.ap_ and a view binding per layout.
set -e
res=
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  if [ -d $d/res ]; then res="$res -S $d/res"; fi
done
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values/values.xml
mkdir -p r/databinding
aapt package -f -m --auto-add-overlay --extra-packages androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate \
  -F app.ap_ -J r -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -I /usr/share/android-framework-res/framework-res.apk
javac -d classes $(find r -name R.java)
for f in ../src/main/res/layout/*.xml; do
  n=$(basename $f .xml)
  c=$(echo $n | sed -E 's/(^|_)(.)/\U\2/g')Binding
  { echo "package databinding
import android.view.*
import android.widget.*
import com.mivanor.maxxvpn.R
class $c(override val root: View) : androidx.viewbinding.ViewBinding {"
    sed -nE 's/^ *<(\w+) android:id="@\+id\/(\w+)".*/val \2 = root.findViewById<\1>(R.id.\2)!!/p' $f
    echo "companion object { fun inflate(inflater: LayoutInflater) = $c(inflater.inflate(R.layout.$n, null)) } }"
  } > r/databinding/$c.kt
done
