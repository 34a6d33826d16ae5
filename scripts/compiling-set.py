#!/usr/bin/env python3
"""Largest compiling set of src/main/java (+stubs, aapt R): kotlinc then javac, dropping failing files; --write-pom writes the excluded list.
usage: scripts/compiling-set.py [--root DIR] [--classpath FILE] [--work DIR] [--write-pom]
FILE: the output of `mvn dependency:build-classpath -Dmdep.outputFile=FILE` (default target/classpath.txt)."""
import os, re, subprocess, sys, shutil, glob, argparse
ap = argparse.ArgumentParser(); ap.add_argument('--root', default='.'); ap.add_argument('--classpath', default='target/classpath.txt'); ap.add_argument('--write-pom', action='store_true')
ap.add_argument('--work', default=None); ap.add_argument('--only-java', action='store_true')
a = ap.parse_args()
cpfile = os.path.abspath(a.classpath) if os.path.isabs(a.classpath) else os.path.join(os.path.abspath(a.root), a.classpath)
root = os.path.abspath(a.root); os.chdir(root)
work = os.path.abspath(a.work or 'target/compiling-set'); os.makedirs(work, exist_ok=True)
R = os.path.expanduser('~/.m2/repository')
KC = ':'.join([R+'/org/jetbrains/kotlin/kotlin-compiler-embeddable/2.2.21/kotlin-compiler-embeddable-2.2.21.jar',
  R+'/org/jetbrains/kotlin/kotlin-stdlib/2.2.21/kotlin-stdlib-2.2.21.jar', R+'/org/jetbrains/kotlin/kotlin-script-runtime/2.2.21/kotlin-script-runtime-2.2.21.jar',
  R+'/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar', R+'/org/jetbrains/kotlin/kotlin-daemon-embeddable/2.2.21/kotlin-daemon-embeddable-2.2.21.jar',
  R+'/org/jetbrains/annotations/13.0/annotations-13.0.jar', R+'/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar', R+'/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar'])
cp = open(cpfile).read().strip() + ':' + root + '/target/classes'
def files(d, ext):
    out = []
    for dp, dn, fn in os.walk(d):
        for f in fn:
            if f.endswith(ext): out.append(os.path.relpath(os.path.join(dp, f), root))
    return sorted(out)
fixed = files('target/generated-sources/aapt', '.java')
stubs_j = files('stubs', '.java') if os.path.isdir('stubs') else []
stubs_k = files('stubs', '.kt') if os.path.isdir('stubs') else []
java = files('src/main/java', '.java') + stubs_j
kt = files('src/main/java', '.kt') + stubs_k
if a.only_java: kt = []
errpat = re.compile(r'^(?:e: )?(?:file://)?(?:%s/)?((?:src|stubs|target)/[^:]+\.(?:java|kt)):\d+' % re.escape(root))
def bad_of(log):
    b = set()
    for line in log.splitlines():
        m = errpat.match(line.strip().replace('[ERROR] ', ''))
        if m and ('error' in line.lower() or line.startswith('e:') or ' e: ' in line): b.add(m.group(1))
    return b
it = 0
while True:
    it += 1
    kout = work + '/kout'; shutil.rmtree(kout, ignore_errors=True); os.makedirs(kout)
    while kt:
        with open(work+'/kargs', 'w') as f:
            f.write('\n'.join(['-d', kout, '-cp', cp, '-jvm-target', '17', '-no-stdlib', '-no-reflect', '-nowarn',
               '-Xnullability-annotations=@android.annotation:warn', '-Xjvm-default=all-compatibility'] + kt + java + fixed))
        p = subprocess.run(['java', '-Xmx3g', '-cp', KC, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@'+work+'/kargs'], capture_output=True, text=True)
        log = p.stdout + p.stderr; open(work+'/kotlin.log', 'w').write(log); open(work+'/kotlin.log.%d' % it, 'a').write(log)
        if p.returncode == 0: break
        b = bad_of(log) & set(kt)
        if not b:
            print(log[-3000:]); sys.exit('kotlinc failed without file errors')
        kt = [k for k in kt if k not in b]
        print('iter %d kotlin: dropped %d, %d left' % (it, len(b), len(kt)), file=sys.stderr)
    with open(work+'/jargs', 'w') as f: f.write('\n'.join(java + fixed))
    jo = work + '/jout'; shutil.rmtree(jo, ignore_errors=True); os.makedirs(jo)
    p = subprocess.run(['javac', '-nowarn', '-XDshould-stop.ifError=FLOW', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-d', jo, '-cp', kout + ':' + cp, '@'+work+'/jargs'], capture_output=True, text=True)
    log = p.stdout + p.stderr; open(work+'/javac.log', 'w').write(log); open(work+'/javac.log.%d' % it, 'w').write(log)
    if p.returncode == 0: break
    b = bad_of(log) & set(java)
    if not b:
        print(log[-3000:]); sys.exit('javac failed without file errors')
    java = [j for j in java if j not in b]
    print('iter %d java: dropped %d, %d left' % (it, len(b), len(java)), file=sys.stderr)
inc = set(x[len('src/main/java/'):] for x in java + kt if x.startswith('src/main/java/'))
allsrc = set(x[len('src/main/java/'):] for x in files('src/main/java', '.java') + files('src/main/java', '.kt'))
exc = sorted(allsrc - inc)
print('included %d, excluded %d; stubs java %d/%d kt %d/%d' % (len(inc), len(exc), len([x for x in java if x.startswith('stubs')]), len(stubs_j), len([x for x in kt if x.startswith('stubs')]), len(stubs_k)))
bad_stubs = sorted(set(stubs_j + stubs_k) - set(java + kt))
if bad_stubs: print('STUBS NOT COMPILING:', *bad_stubs, sep='\n  ')
open(work + '/excluded.txt', 'w').write('\n'.join(exc) + '\n')
print('excluded list:', work + '/excluded.txt', ' logs:', work)
if a.write_pom:
    s = open('pom.xml').read()
    i = s.index('<!-- EXCLUDED-START -->') + len('<!-- EXCLUDED-START -->\n')
    j = s.index('                                        <!-- EXCLUDED-END -->')
    s = s[:i] + ''.join('                                        <exclude>%s</exclude>\n' % e for e in exc) + s[j:]
    open('pom.xml', 'w').write(s)
    print('pom.xml updated')
