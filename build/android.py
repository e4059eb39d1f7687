#!/usr/bin/env python3
"""Android resource step of the Maven build (see ../shared/BUILD-NOTES.md).

Unpacks the AARs that maven-dependency-plugin copied, jetifies the emoji libraries, rewrites library
resources that Debian's aapt (v1) cannot read, merges the library manifests into the app's, has aapt
compile the resources and write R for the app and for each library package, joins the libraries'
classes into one jar and writes Robolectric's test_config.properties.

Usage: android.py <android dir>   (the AARs are expected in <android dir>/aar)
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

OUT = os.path.abspath(sys.argv[1])
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_RES = os.path.join(ROOT, 'src/main/res')
APP_MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'

# The support-library names that emoji 0.6.0 uses, with their AndroidX names (what Jetifier does).
JETIFY = [('android/support/annotation/', 'androidx/annotation/'),
          ('android/support/v4/content/ContextCompat', 'androidx/core/content/ContextCompat'),
          ('android/support/v4/view/', 'androidx/viewpager/widget/'),
          ('android/support/v7/content/res/', 'androidx/appcompat/content/res/'),
          ('android/support/v7/widget/', 'androidx/appcompat/widget/')]


def read(path):
    with open(path, encoding='utf-8') as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


def jetify_class(data):
    """Rewrites the class names in a class file's constant pool (UTF8 entries only)."""
    out = bytearray(data[:10])
    count = int.from_bytes(data[8:10], 'big')
    pos, i = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = int.from_bytes(data[pos + 1:pos + 3], 'big')
            s = data[pos + 3:pos + 3 + n]
            for old, new in JETIFY:
                s = s.replace(old.encode(), new.encode())
            out += bytes([1]) + len(s).to_bytes(2, 'big') + s
            pos += 3 + n
        else:
            size = sizes[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    return bytes(out + data[pos:])


def jetify(lib):
    jar = os.path.join(lib, 'classes.jar')
    with zipfile.ZipFile(jar) as z:
        items = [(n, z.read(n)) for n in z.namelist()]
    with zipfile.ZipFile(jar, 'w') as z:
        for n, d in items:
            z.writestr(n, jetify_class(d) if n.endswith('.class') else d)
    for f in glob.glob(os.path.join(lib, 'res/**/*.xml'), recursive=True):
        text = read(f)
        for old, new in JETIFY:
            text = text.replace(old.replace('/', '.'), new.replace('/', '.'))
        write(f, text)


def fix_resources(res):
    """Rewrites resources written for aapt2 into what aapt v1 reads."""
    for d in glob.glob(os.path.join(res, '*')):
        m = re.search(r'-v(\d+)', os.path.basename(d))
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(d)
    macros = {}
    files = glob.glob(os.path.join(res, '*/*.xml'))
    for f in files:
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(f)):
            macros[name] = value.strip()
    for f in files:
        text = orig = read(f)
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
        text = re.sub(r'android:lStar="[^"]*"', '', text)
        text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            text = re.sub(r'<id name=', '<item type="id" name=', text)
            text = re.sub(r'<attr [^>]*name="android:[^"]+"[^>]*>',
                          lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
            text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                          r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        else:
            text = text.replace('"@id/', '"@+id/')
        if text != orig:
            write(f, text)


def merge_manifests(libs, package):
    """Adds each library's components, permissions and meta-data to the app's manifest."""
    ET.register_namespace('android', ANDROID)
    ET.register_namespace('tools', TOOLS)
    app = ET.parse(APP_MANIFEST).getroot()
    application = app.find('application')
    name = '{%s}name' % ANDROID
    seen = {(e.tag, e.get(name)) for e in list(app) + list(application)}
    for lib in libs:
        path = os.path.join(lib, 'AndroidManifest.xml')
        if not os.path.exists(path):
            continue
        root = ET.fromstring(read(path).replace('${applicationId}', package))
        lib_package = root.get('package')
        for parent, target in ((root, app), (root.find('application'), application)):
            if parent is None:
                continue
            for e in parent:
                if e.tag not in ('uses-permission', 'permission', 'activity', 'service', 'receiver',
                                 'provider', 'meta-data', 'uses-feature') or e.get('{%s}node' % TOOLS) == 'remove':
                    continue
                if e.get(name, '').startswith('.'):
                    e.set(name, lib_package + e.get(name))
                for el in e.iter():
                    for k in [k for k in el.attrib if k.startswith('{%s}' % TOOLS)]:
                        del el.attrib[k]
                if (e.tag, e.get(name)) in seen:
                    # The same component declared by several libraries: its children (meta-data,
                    # as Firebase's component registrars) are joined.
                    same = [x for x in target if x.tag == e.tag and x.get(name) == e.get(name)]
                    if same:
                        known = {(c.tag, c.get(name)) for c in same[0]}
                        same[0].extend(c for c in e if (c.tag, c.get(name)) not in known)
                    continue
                seen.add((e.tag, e.get(name)))
                target.append(e)
    merged = os.path.join(OUT, 'merged/AndroidManifest.xml')
    os.makedirs(os.path.dirname(merged), exist_ok=True)
    ET.ElementTree(app).write(merged, encoding='utf-8', xml_declaration=True)
    return merged


def symbols(path):
    table = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table


def library_r(lib, app_symbols):
    """Writes the library's R class with the ids aapt gave its resources."""
    r_txt = os.path.join(lib, 'R.txt')
    root = ET.parse(os.path.join(lib, 'AndroidManifest.xml')).getroot()
    package = root.get('package')
    if not os.path.exists(r_txt) or not os.path.getsize(r_txt):
        return
    groups = {}
    for (kind, name) in symbols(r_txt):
        if (kind, name) in app_symbols:
            groups.setdefault(kind, []).append((name,) + app_symbols[(kind, name)])
    path = os.path.join(OUT, 'gen', package.replace('.', '/'), 'R.java')
    if package == 'ru.dalnedor.otf':
        return
    lines = ['package %s;' % package, '', 'public final class R {']
    for kind in sorted(groups):
        lines.append('  public static final class %s {' % kind)
        for name, jtype, value in sorted(groups[kind]):
            lines.append('    public static %s %s = %s;' % (jtype, name, value if jtype == 'int' else 'new int[]' + value))
        lines.append('  }')
    lines.append('}')
    write(path, '\n'.join(lines) + '\n')


def main():
    package = ET.parse(APP_MANIFEST).getroot().get('package')
    libs = []
    for aar in sorted(glob.glob(os.path.join(OUT, 'aar', '*.aar'))):
        lib = os.path.join(OUT, 'libs', os.path.basename(aar)[:-4])
        if not os.path.exists(lib):
            tmp = lib + '.tmp'
            shutil.rmtree(tmp, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(tmp)
            if os.path.basename(lib).startswith('emoji'):
                jetify(tmp)
            if os.path.isdir(os.path.join(tmp, 'res')):
                fix_resources(os.path.join(tmp, 'res'))
            os.rename(tmp, lib)
        libs.append(lib)
    merged = merge_manifests(libs, package)
    gen = os.path.join(OUT, 'gen')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged, '-S', APP_RES]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, 'res')):
            command += ['-S', os.path.join(lib, 'res')]
    command += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', OUT, '-F', os.path.join(OUT, 'resources.ap_')]
    result = subprocess.run(command, capture_output=True, text=True)
    errors = [l for l in result.stderr.splitlines() if 'nothing matches overlay' not in l and 'Warning' not in l]
    if result.returncode:
        sys.exit('aapt failed:\n' + '\n'.join(errors))
    app_symbols = symbols(os.path.join(OUT, 'R.txt'))
    for lib in libs:
        library_r(lib, app_symbols)
    jar = os.path.join(OUT, 'libs.jar')
    names = set()
    with zipfile.ZipFile(jar + '.tmp', 'w') as out:
        for lib in libs:
            for classes in [os.path.join(lib, 'classes.jar')] + sorted(glob.glob(os.path.join(lib, 'libs/*.jar'))):
                if not os.path.exists(classes):
                    continue
                with zipfile.ZipFile(classes) as z:
                    for n in z.namelist():
                        if n not in names and not n.endswith('/'):
                            names.add(n)
                            out.writestr(n, z.read(n))
    os.replace(jar + '.tmp', jar)
    write(os.path.join(OUT, 'config/com/android/tools/test_config.properties'),
          'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
          % (merged, os.path.join(OUT, 'resources.ap_'), package))


if __name__ == '__main__':
    main()
