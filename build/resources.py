"""Puts each unpacked aar's classes on the class path (target/classes), makes its res readable by
Debian's aapt 1, and runs aapt over the app's res and the libraries' res: it writes the R classes
(into target/app-src), the resource package (target/app.ap_) and the test_config.properties
that Robolectric reads."""
import glob, io, os, re, shutil, subprocess, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
aars = []
for path in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
    aars.append(os.path.join(target, "aar", os.path.basename(path)[:-4]))
    if not os.path.isdir(aars[-1]):
        zipfile.ZipFile(path).extractall(aars[-1])
fixed = os.path.join(target, "aar-res")
shutil.rmtree(fixed, ignore_errors=True)
ids, dirs, packages = set(), [], []
# Where the first commit's R.java files give one name two ids, the one the app's code reads.
PINNED = {("layout", "ps_reader_fragment"): 0x7f0d0162}  # the reader fragment (reader_sdk R); container R's is unread

for aar in aars:
    for jar in [os.path.join(aar, "classes.jar")] + glob.glob(os.path.join(aar, "libs", "*.jar")):
        if os.path.exists(jar):
            zipfile.ZipFile(jar).extractall(os.path.join(target, "classes"))
    manifest = open(os.path.join(aar, "AndroidManifest.xml")).read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    res = os.path.join(aar, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    out = os.path.join(fixed, os.path.basename(aar))
    shutil.copytree(res, out)
    dirs.append(out)
    for path in glob.glob(os.path.join(out, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', text))
        if "/values" not in path:
            continue
        text = re.sub(r'<!--.*?-->', "", text, flags=re.S)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', "", text)

        def styleable(m):  # aapt 1 refuses an attr named twice in one styleable, and formats on android: attrs
            seen, body = set(), []
            for attr in re.findall(r'<attr\b[^>]*/>|<attr\b[^>]*[^/]>.*?</attr>', m.group(2), re.S):
                name = re.search(r'name="([^"]+)"', attr).group(1)
                if name in seen:
                    continue
                seen.add(name)
                body.append(re.sub(r'\s*format="[^"]*"', "", attr) if name.startswith("android:") else attr)
            return m.group(1) + "".join(body) + "</declare-styleable>"
        text = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, text, flags=re.S)
        open(path, "w", encoding="utf-8").write(text)

os.makedirs(os.path.join(fixed, "_ids", "values"))
with open(os.path.join(fixed, "_ids", "values", "ids.xml"), "w") as f:
    f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
dirs.append(os.path.join(fixed, "_ids"))

# Pins each app resource to the id that the first commit's R.java files give it (values/public.xml).
first_ids = {}
for path in glob.glob(os.path.join(root, "src/main/java/**/R.java"), recursive=True):
    # Inner classes only; timessdk's R.java assigns its ids in static blocks ("name = 2131951657;").
    for kind, body in re.findall(r"static final class (\w+) \{(.*?)\n    \}", open(path).read(), re.S):
        for name, value in re.findall(r"(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", body):
            first_ids.setdefault((kind, name), int(value, 0))
first_ids.update(PINNED)
app_res = os.path.join(root, "src/main/res")
names = set()
for path in glob.glob(os.path.join(app_res, "*", "*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    if folder != "values":
        names.add((folder, os.path.splitext(os.path.basename(path))[0].split(".")[0]))
        names.update(("id", i) for i in re.findall(r'"@\+id/(\w+)"', open(path, errors="replace").read()))
        continue
    text = open(path, encoding="utf-8").read()
    for tag, name in re.findall(r'<(string-array|integer-array|string|color|dimen|bool|integer|array|style|attr|plurals)\b[^>]*\bname="([^":]+)"', text):
        names.add(({"string-array": "array", "integer-array": "array"}.get(tag, tag), name.replace(".", "_")))
    for kind, name in re.findall(r'<item\b[^>]*type="(\w+)"[^>]*name="(\w+)"', text):
        names.add((kind, name))
# Attrs stay unpinned: aapt 1 wants attr to be the package's first type, and the first commit gives
# it type 0x04, so the code reads app attrs and styleables from the generated R.
pins = sorted((first_ids[n], n) for n in names if n in first_ids and n[0] != "attr")
public = os.path.join(fixed, "_public", "values")
os.makedirs(public)
with open(os.path.join(public, "public.xml"), "w") as f:
    f.write("<resources>\n" + "".join('<public type="%s" name="%s" id="0x%08x"/>\n' % (k, n, v) for v, (k, n) in pins)
            + "".join('<item type="id" name="%s"/>\n' % n for v, (k, n) in pins if k == "id") + "</resources>\n")

gen = os.path.join(target, "app-src")
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(root, "src/main/AndroidManifest.xml"),
       "-I", "/usr/share/android-framework-res/framework-res.apk",
       "-J", gen, "-F", os.path.join(target, "app.ap_"),
       "--extra-packages", ":".join(sorted(set(packages)) + ["com.sollario.mplayer", "com.sollario.subscriptionservice"])]
for d in [app_res, os.path.join(fixed, "_public")] + dirs:
    cmd += ["-S", d]
assets = os.path.join(root, "src/main/assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)

for path in glob.glob(os.path.join(target, "test-aars", "*.aar")):  # test libraries' classes, for the tests only
    with zipfile.ZipFile(path) as aar:
        zipfile.ZipFile(io.BytesIO(aar.read("classes.jar"))).extractall(os.path.join(target, "test-classes"))

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=uk.co.ni.times\n"
            % (os.path.join(root, "src/main/AndroidManifest.xml"), assets, os.path.join(target, "app.ap_")))
