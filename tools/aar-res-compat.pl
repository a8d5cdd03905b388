#!/usr/bin/perl
# usage: aar-res-compat.pl FW_ATTRS_FILE SHIM_FILE AAR_RES_DIR...
# Rewrites an unpacked AAR's res/ (written for aapt2 and newer platforms) in place so that
# Debian's aapt v1 linking against API 29 framework-res.apk accepts it:
#  - <id name="x"/> (aapt2 only)                 -> <item type="id" name="x"/>
#  - <attr format=".." name="android:foo"/>       -> <attr name="android:foo"/> (aapt v1 refuses re-typing)
#  - <macro name="m">value</macro> (aapt2 only)   -> deleted, every @macro/m replaced by its value
#  - <dimen name="x">30%</dimen> (aapt2 only)   -> <item name="x" type="dimen" format="fraction">30%</item>
#  - ="@id/x" in layouts etc. (aapt2 resolves forward references) -> ="@+id/x"
#  - res/*-v30 and newer qualifier directories    -> deleted (they need API 30+ framework resources)
#  - framework attrs unknown to API 29 (e.g. android:lStar): dropped from <declare-styleable>
#    (recorded in SHIM_FILE as "Styleable attr", so android-res.sh can alias
#    R.styleable.Styleable_android_attr to the same-named app attr Styleable_attr),
#    from style <item>s and from attributes in XML files.
use strict;
use warnings;
use File::Find;
use File::Path qw(remove_tree);

my ($fwfile, $shimfile, @dirs) = @ARGV;
open my $fh, '<', $fwfile or die "$fwfile: $!";
my %fw = map { chomp; ($_ => 1) } <$fh>;
close $fh;
open my $shim, '>>', $shimfile or die "$shimfile: $!";

for my $res (@dirs) {
    opendir my $dh, $res or die "$res: $!";
    for my $d (readdir $dh) {
        if ($d =~ /-v(\d+)(?:$|-)/ && $1 >= 30) { remove_tree("$res/$d"); }
    }
    closedir $dh;
}

my @files;
find(sub { push @files, $File::Find::name if /\.xml$/ }, @dirs);

my %macro;
for my $f (grep { m{/values[^/]*/[^/]+\.xml$} } @files) {
    local $/;
    open my $in, '<', $f or die "$f: $!";
    my $s = <$in>;
    close $in;
    while ($s =~ m{<macro\s+name="([^"]+)"\s*>\s*(.*?)\s*</macro>}gs) { $macro{$1} = $2; }
}
for my $f (@files) {
    local $/;
    open my $in, '<', $f or die "$f: $!";
    my $s = <$in>;
    close $in;
    my $o = $s;
    if (%macro) {
        $s =~ s{<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs;
        for (1 .. 5) { last unless $s =~ s{\@macro/([\w.]+)}{ exists $macro{$1} ? $macro{$1} : die "unknown macro $1 in $f\n" }ge; }
    }
    if ($f =~ m{/values[^/]*/[^/]+\.xml$}) {
        $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        $s =~ s{(<declare-styleable\s+name="([^"]+)"[^>]*>)(.*?)(</declare-styleable>)}{
            my ($open, $sty, $body, $close) = ($1, $2, $3, $4);
            $body =~ s{(<attr\b[^>]*>)}{ my $t = $1; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge;
            $body =~ s{<attr\s+name="android:(\w+)"\s*/>}{ if ($fw{$1}) { $& } else { print $shim "$sty $1\n"; "" } }ge;
            "$open$body$close"
        }gse;
        $s =~ s{<item\s+name="android:(\w+)"[^>]*>[^<]*</item>}{ $fw{$1} ? $& : "" }ge;
        $s =~ s{<dimen\s+name="([^"]+)"\s*>\s*(-?[\d.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    } else {
        $s =~ s{\s+android:(\w+)="[^"]*"}{ $fw{$1} ? $& : "" }ge;
        $s =~ s{="\@id/}{="\@+id/}g;
    }
    if ($s ne $o) {
        open my $out, '>', $f or die "$f: $!";
        print $out $s;
        close $out;
    }
}
close $shim;
