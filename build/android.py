#!/usr/bin/env python3
"""The Android steps Maven has no plugin for. Maven runs this at generate-sources, from the project
folder, after maven-dependency-plugin has copied every AAR dependency into target/aar/.

1. sources: src/main/java (+ src/main/kotlin, + stubs/java: stand-ins for libraries the registries
   don't serve) -> target/src, less the patterns in build/excluded-sources.txt
2. AARs: classes.jar and libs/*.jar -> target/classes (so javac, kotlinc and surefire all see them);
   res/ -> target/aar-res/<aar>/res, rewritten so that Debian's aapt (Android 10's aapt1) takes it
3. aapt1 links src/main/res + every AAR's res against framework-res.apk (API 29) into
   target/resources.ap_ and R.java; R classes (app + every AAR package + EXTRA_R_PACKAGES) are
   compiled into target/classes
4. target/test-classes/com/android/tools/test_config.properties points Robolectric at the APK
5. stubs/native/*.c (stand-ins for the native libraries the code loads) -> target/native/lib*.so
"""
import fnmatch, glob, io, os, re, shutil, subprocess, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'  # API 29 (Debian android-framework-res)
MAX_API = 29                               # AAR res folders for newer APIs (-v30 ...) are left out
EXTRA_R_PACKAGES = ['com.baidu.location']  # more packages that get an R class
NEWER_FRAMEWORK_ATTRS = {'lStar': 0x01010647}  # android: attrs that AAR values/ name but API 29 lacks
                                           # (ids from android.R$attr in android-all 15)
T = 'target'


def run(*cmd):
    subprocess.run(cmd, check=True)


def copy_sources():
    excluded = []
    if os.path.exists('build/excluded-sources.txt'):
        excluded = [l.strip() for l in open('build/excluded-sources.txt') if l.strip() and not l.startswith('#')]
    shutil.rmtree(f'{T}/src', ignore_errors=True)
    for root in ('src/main/java', 'src/main/kotlin', 'stubs/java'):
        for path in glob.glob(f'{root}/**/*.*', recursive=True):
            rel = os.path.relpath(path, root)
            if rel.endswith(('.java', '.kt')) and not any(fnmatch.fnmatch(rel, p) for p in excluded):
                os.makedirs(os.path.dirname(f'{T}/src/{rel}'), exist_ok=True)
                shutil.copyfile(path, f'{T}/src/{rel}')


def too_new(folder):
    m = re.search(r'-v(\d+)(?:$|-)', folder)
    return m is not None and int(m.group(1)) > MAX_API


def dedupe_attrs(styleable):
    """aapt1 refuses an attr named twice in one <declare-styleable>, or a format on an android: attr."""
    seen = set()
    def one(a):
        name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
        if name in seen:
            return ''
        seen.add(name)
        return re.sub(r'\s+format="[^"]*"', '', a.group(0)) if name.startswith('android:') else a.group(0)
    return re.sub(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', one, styleable.group(0), flags=re.S)


def copy_res(aar, name, out):
    """Copy one AAR's res/ into out/, rewriting what aapt2 takes but aapt1 does not."""
    files = {n[4:]: n for n in aar.namelist()
             if n.startswith('res/') and not n.endswith('/') and not too_new(n.split('/')[1])}
    macros = {}
    for rel, n in files.items():
        if rel.startswith('values'):
            macros.update((k, v.strip()) for k, v in re.findall(
                r'<macro name="([^"]+)">(.*?)</macro>', aar.read(n).decode('utf-8'), re.S))
    for rel, n in files.items():
        data = aar.read(n)
        if n.endswith('.xml'):
            text = data.decode('utf-8')
            if rel.startswith('values'):
                text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
                text = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe_attrs, text, flags=re.S)
            if rel.startswith('layout'):  # aapt1 wants @+id on a forward reference
                text = text.replace('"@id/', '"@+id/')
            for _ in range(5):  # macros may name macros
                text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
            data = text.encode('utf-8')
        os.makedirs(os.path.dirname(f'{out}/{rel}'), exist_ok=True)
        open(f'{out}/{rel}', 'wb').write(data)


def unpack_aars():
    packages, res_dirs = [], []
    shutil.rmtree(f'{T}/aar-res', ignore_errors=True)
    for path in sorted(glob.glob(f'{T}/aar/*.aar')):
        name = os.path.basename(path)[:-4]
        with zipfile.ZipFile(path) as aar:
            for jar in [n for n in aar.namelist() if n == 'classes.jar' or re.match(r'libs/.*\.jar$', n)]:
                zipfile.ZipFile(io.BytesIO(aar.read(jar))).extractall(f'{T}/classes')
            manifest = aar.read('AndroidManifest.xml').decode('utf-8')
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            if any(n.startswith('res/') and not n.endswith('/') for n in aar.namelist()):
                copy_res(aar, name, f'{T}/aar-res/{name}/res')
                res_dirs.append(f'{T}/aar-res/{name}/res')
    return packages, res_dirs


def framework_ext():
    """A package 'android' holding only the NEWER_FRAMEWORK_ATTRS at their real ids, for aapt1's -I."""
    d = f'{T}/framework-ext'
    os.makedirs(f'{d}/res/values', exist_ok=True)
    open(f'{d}/AndroidManifest.xml', 'w').write('<manifest package="android"/>\n')
    open(f'{d}/res/values/values.xml', 'w').write('<resources>\n' + ''.join(
        f'  <attr name="{n}" format="float"/><public type="attr" name="{n}" id="0x{i:08x}"/>\n'
        for n, i in NEWER_FRAMEWORK_ATTRS.items()) + '</resources>\n')
    run('aapt', 'package', '-f', '-x', '-M', f'{d}/AndroidManifest.xml', '-S', f'{d}/res', '-F', f'{d}.apk')
    return f'{d}.apk'


def link(res_dirs, packages):
    app_package = re.search(r'package="([^"]+)"', open('src/main/AndroidManifest.xml').read()).group(1)
    shutil.rmtree(f'{T}/r', ignore_errors=True)
    os.makedirs(f'{T}/r')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
           '-I', FRAMEWORK, '-I', framework_ext(), '-J', f'{T}/r', '-F', f'{T}/resources.ap_', '-S', 'src/main/res']
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    run(*cmd)
    # One full R (the app's); every other package's R subclasses its inner classes, so a library's
    # androidx/core/R$attr.foo resolves to the app's org/example/app/R$attr.foo.
    app_r = f'{T}/r/{app_package.replace(".", "/")}/R.java'
    text = open(app_r).read().replace('public static final class', 'public static class')
    open(app_r, 'w').write(text)
    kinds = re.findall(r'public static class (\w+) \{', text)
    for pkg in sorted(set(packages + EXTRA_R_PACKAGES) - {app_package}):
        os.makedirs(f'{T}/r/{pkg.replace(".", "/")}', exist_ok=True)
        open(f'{T}/r/{pkg.replace(".", "/")}/R.java', 'w').write(f'package {pkg};\npublic final class R {{\n' + ''.join(
            f'    public static final class {k} extends {app_package}.R.{k} {{}}\n' for k in kinds) + '}\n')
    run('javac', '-nowarn', '-encoding', 'UTF-8', '--release', '17', '-d', f'{T}/classes',
        *glob.glob(f'{T}/r/**/R.java', recursive=True))
    os.makedirs(f'{T}/test-classes/com/android/tools', exist_ok=True)
    open(f'{T}/test-classes/com/android/tools/test_config.properties', 'w').write(
        f'android_resource_apk={os.path.abspath(T)}/resources.ap_\n'
        f'android_merged_manifest={os.path.abspath("src/main/AndroidManifest.xml")}\n'
        f'android_custom_package={app_package}\n')


def build_native():
    """Each stubs/native/NAME.c into target/native/libNAME.so, with the JDK's JNI headers."""
    jdk = os.path.dirname(os.path.dirname(os.path.realpath(shutil.which('javac'))))
    os.makedirs(f'{T}/native', exist_ok=True)
    for c in glob.glob('stubs/native/*.c'):
        name = os.path.basename(c)[:-2]
        run('gcc', '-shared', '-fPIC', '-O2', f'-I{jdk}/include', f'-I{jdk}/include/linux', c, '-lm',
            '-o', f'{T}/native/lib{name}.so')


copy_sources()
build_native()
packages, res_dirs = unpack_aars()
link(res_dirs, packages)
