#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
puts their classes into target/classes, rewrites their res/ for Debian's aapt (v1), links them with
src/main/res into R.java and a resource APK, and writes Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, zipfile
import xml.etree.ElementTree as ET

T = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
for p, u in (("android", "http://schemas.android.com/apk/res/android"), ("tools", "http://schemas.android.com/tools"),
             ("app", "http://schemas.android.com/apk/res-auto"), ("xliff", "urn:oasis:names:tc:xliff:document:1.2")):
    ET.register_namespace(p, u)
LSTAR = re.compile(r'\s(android:)?lStar="[^"]*"')
LSTAR_ID = 0x0101055c  # android:lStar (API 31), unknown to the API 29 framework that aapt links against


def values(path, macros):
    tree = ET.parse(path)
    root = tree.getroot()
    for el in list(root):
        if el.tag == "macro":
            root.remove(el)
        elif el.tag == "id":
            el.tag = "item"
            el.set("type", "id")
        elif el.tag == "dimen" and (el.text or "").strip().endswith("%"):
            el.tag = "item"
            el.set("type", "dimen")
        elif el.tag == "declare-styleable":
            seen = set()
            for a in list(el):
                name = a.get("name", "")
                if name in seen or name == "android:lStar":
                    el.remove(a)
                    continue
                seen.add(name)
                if name.startswith("android:"):
                    a.attrib.pop("format", None)
        elif el.tag == "style":
            for i in list(el):
                if i.get("name") == "android:lStar":
                    el.remove(i)
        elif el.tag == "attr" and el.get("name") == "android:lStar":
            root.remove(el)
    text = ET.tostring(root, encoding="unicode")
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    return text


def rewrite(src, dst, macros):
    for folder in os.listdir(src):
        v = re.search(r"-v(\d+)", folder)
        if v and int(v.group(1)) >= 31:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(s, d)
                continue
            if folder.startswith("values"):
                text = values(s, macros)
            else:
                text = LSTAR.sub("", open(s, encoding="utf-8").read())
                for name, value in macros.items():
                    text = text.replace("@macro/" + name, value)
                if folder.startswith("layout"):
                    text = text.replace('"@id/', '"@+id/')
            open(d, "w", encoding="utf-8").write(text)


def main():
    os.makedirs(T + "/classes", exist_ok=True)
    packages, res_dirs, macros = [], [], {}
    aars = sorted(glob.glob(T + "/aar/*.aar"))
    for aar in aars:
        out = aar[:-4]
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [out + "/classes.jar"] + glob.glob(out + "/libs/*.jar"):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(T + "/classes", [n for n in z.namelist() if not n.startswith("META-INF")])
        manifest = open(out + "/AndroidManifest.xml", encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        for f in glob.glob(out + "/res/values*/*.xml"):
            for m in ET.parse(f).getroot().iter("macro"):
                macros[m.get("name")] = m.text.strip()
    for aar in aars:
        res = aar[:-4] + "/res"
        if os.path.isdir(res) and os.listdir(res):
            dst = aar[:-4] + "/res-aapt"
            if not os.path.isdir(dst):
                rewrite(res, dst, macros)
            res_dirs.append(dst)
    shutil.rmtree(T + "/generated-sources/r", ignore_errors=True)
    os.makedirs(T + "/generated-sources/r")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", "src/main/res",
           "--extra-packages", ":".join(sorted(set(packages))),
           "-J", T + "/generated-sources/r", "-F", T + "/resources.ap_"]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)
    # Library classes read R.styleable.ColorStateListItem_android_lStar: put the attribute back into
    # each generated R, in id order, and shift the indexes after it.
    for r in glob.glob(T + "/generated-sources/r/**/R.java", recursive=True):
        text = open(r, encoding="utf-8").read()
        m = re.search(r"int\[\] ColorStateListItem = \{\s*([^}]*)\}", text)
        if not m:
            continue
        ids = [int(i, 16) for i in m.group(1).replace(",", " ").split()]
        pos = sum(1 for i in ids if i < LSTAR_ID)
        ids.insert(pos, LSTAR_ID)
        text = text[:m.start(1)] + ", ".join("0x%08x" % i for i in ids) + "\n        " + text[m.end(1):]
        text = re.sub(r"(ColorStateListItem_\w+ = )(\d+);",
                      lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= pos)) + ";", text)
        text = text.replace("public static final int[] ColorStateListItem =",
                            "public static final int ColorStateListItem_android_lStar = %d;\n        "
                            "public static final int[] ColorStateListItem =" % pos)
        open(r, "w", encoding="utf-8").write(text)
    os.makedirs(T + "/test-classes/com/android/tools", exist_ok=True)
    with open(T + "/test-classes/com/android/tools/test_config.properties", "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.daltario.launcher\n"
                % (os.path.abspath(T + "/resources.ap_"), os.path.abspath("src/main/AndroidManifest.xml")))


if __name__ == "__main__":
    main()
