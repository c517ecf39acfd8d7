/*
 * Writes an Encapsulated PostScript picture of a geometry view through static state shared by
 * every method: one writer, the current view, the colour mode, the page size and the origin.
 * Callers set the view and mode, open the file, call writePage, close the file and may then start
 * a previewer. writePage emits a header, lets the view produce the body and ends with a trailer.
 * The header defines PostScript procedures such as rgb, rgbalpha, fillit, setlw and pointfill, and
 * the body lines call them, so colour, gray and black-and-white output come from the same body.
 * Helpers convert view coordinates, whose y grows downward, into flipped PostScript page
 * coordinates.
 */
package app.animation;

import de.telnetec.Cindy;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

public class PostScriptWriter {
    /**
     * log4j category named "PSHandler"; previewFile uses it to log the previewer command line.
     */
    public static final Category logger = Category.getInstance("PSHandler");
    
    // negative values get a leading "-" in front of the signed integer part, see formatNumberClean
    public static String formatNumber(double val) {
        // NaN becomes "0.0". The fraction is truncated to five digits by adding 100000 and
        // dropping the leading 1: 3.25 gives base 3, frac 125000, ".25000", so "3.25000". ".00000"
        // drops the fraction, and ".99999" rounds the integer up: 2.999996 gives "3". For -1.5,
        // ret is "-" and base is -1, giving "--1.50000".
        if (Double.isNaN(val)) return "0.0";
        String ret = (val < 0) ? "-" : "";
        int base = (int) val;
        int frac = (int) (Math.abs(val-base)*100000.0+100000.0);
        String sfrac="."+(String.valueOf(frac)).substring(1);
        if (sfrac.equals(".00000")) return (ret + String.valueOf(base)); 
        else if (sfrac.equals(".99999")) return (ret + String.valueOf(base+1));
        else return (ret + String.valueOf(base) + sfrac);
    }

    /**
     * Removes one minus from the doubled form: -2.0 gives "--2" from formatNumber and "-2" here.
     * Values between -1 and 0 have base 0, so -0.5 already reads "-0.50000" and is returned
     * unchanged.
     */
    public static String formatNumberClean(double val){
		String s = formatNumber(val);
		if (s.startsWith("--")) {
			return s.substring(1);
		} else {
			return s;
		}
	}
	
    /**
     * Uses the same five-digit truncation as formatNumber, but the sign comes only from
     * String.valueOf(base). For example, -1.25 gives "-1.25000" and 0.123456 gives "0.12345".
     */
    public static String formatCoordinate(double val) {
        if (Double.isNaN(val)) return "0.0";
        int base = (int) val;
        int frac = (int) ((Math.abs(val-base)*100000.0+100000.0));
        String sfrac="."+((String.valueOf(frac)).substring(1));
        if (sfrac.equals(".00000")) return String.valueOf(base); 
        else if (sfrac.equals(".99999")) return String.valueOf(base+1);
        else return (String.valueOf(base) + sfrac);
    }
    
    /**
     * Border in page units added around the view content on every side. It is read by writeHeader,
     * formatPoint, writeOffsets and writeRectPath, so changing it after setView shifts all later
     * output.
     */
    public static int margin=0;
    
    /**
     * Must run before writeHeader and any format or write helper, because they read view, width,
     * height, origin and margin. Spherical and hyperbolic ports get a 20-unit margin and all other
     * ports get 0. The origin includes the margin, so view point (0,0) lands margin units inside
     * the page box.
     */
    public static void setView(ViewPort vp){
       view=vp;
       margin=0;
       if(vp instanceof SphericalPort){
            margin=20;
       }
       else if(vp instanceof HyperbolicPort){
            margin=20;
       }
       width=vp.getContentWidth();
       height=vp.getContentHeight();
       originX=vp.getContentOffsetX()+PostScriptWriter.margin;
       originY=vp.getContentOffsetY()+PostScriptWriter.margin;
    }
    
    /**
     * Stored value is written as /mode in the header: 0 colour, 1 gray, 2 black-and-white. Set it
     * before writePage.
     */
    public static void setMode(int m){
        mode=m;
    }

    /**
     * Single shared output stream used by every write helper. openFile must succeed before
     * anything is written, and only one file can be open at a time.
     */
    private static PrintWriter writer;
    private static ViewPort view;
    private static int mode;
    private static String fileName;
    /**
     * width and height are the content size from the view. originX and originY are the content
     * offset plus margin, all set by setView.
     */
    private static int width, height, originX, originY;
    
    /**
     * Returns 1 on success, or whatever FileHistory.reportIoError returns on failure. The file
     * name is kept for the %%Title line.
     */
    public static int openFile(File theFile){
        try{
            writer = new PrintWriter(new BufferedWriter(new FileWriter(theFile)));
            fileName=theFile.getName();
            return 1;
        }catch(Exception fe){
            return FileHistory.reportIoError("writePS", fe, theFile);
        }
    }
    
    /**
     * Flushes before closing so buffered lines reach the file. The parameter is used only for
     * error reporting.
     */
    public static int closeFile(File f){
        try{
            writer.flush();
            writer.close();
            return 1;
        }catch(Exception e){
            return FileHistory.reportIoError("writePS", e, f);
        }
    }
    
    /**
     * Starts the external previewer from the "cinderella.ps.previewer" preference, where %s marks
     * the file path. Exceptions are only printed, so the result is always 1.
     */
    public static int previewFile(File f){
            try {
                Runtime theRT = Runtime.getRuntime();
                logger.info("running "+Cindy.getPreferences().getStringReplaced("cinderella.ps.previewer", "%s", f.getAbsolutePath()));
                // The template is split on whitespace before the path is put into each token. A
                // path containing spaces therefore stays one argument of exec.
                StringTokenizer st = new StringTokenizer(Cindy.getPreferences().getStringReplaced("cinderella.ps.previewer", "%s", "%s"));
                String[] cmd = new String[st.countTokens()];
                for (int i = 0; i < cmd.length; i++) {
                    cmd[i] = replaceAll(st.nextToken(), "%s", f.getAbsolutePath());
                }
                // The started process is passed to the view's cindy through addProcess.
                Process proc = theRT.exec(cmd);
                ((ViewPort)view).cindy.addProcess(proc);
            } catch (Exception ke){
                ke.printStackTrace();
            }
            return 1;
    }
    
    
        
    public static void writeLine(String s){
        writer.println(s);
    }
    
    public static void write(String s){
        writer.print(s);
    }
        
    /**
     * Uses the default locale's date-time style for the %%CreationDate line.
     */
    private static String currentTimestamp(){
        return DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis()));
    }
    
    /**
     * grestore balances the gsave written by writeHeader, so the trailer must come after the whole
     * body.
     */
    public static void writeTrailer(){
        writeLine("grestore");
        writeLine("showpage");
        writeLine("%%Trailer");
    }
    
    

    /**
     * Page size includes the margin on both sides. With width 400, height 300 and margin 20:
     * w=440, h=340.
     */
    public static void writeHeader(){
        int w=width+2*margin;
        int h=height+2*margin;
        writeLine("%!PS-Adobe-2.0 EPSF-2.0");
        writeLine("%%Title: "+fileName);
        writeLine("%%Creator: Cinderella Version 1.0");
        writeLine("%%Port: "+view.getClass().getName());
        writeLine("%%CreationDate: "+currentTimestamp());
        writeLine("%%Orientation: Portrait");
        // The box is centred on (297,420) using integer halves. With w=440 and h=340 it is 77 250
        // 517 590; an odd size such as 441 loses half a unit.
        writeLine("%%BoundingBox: "+(297-w/2)+" "+(420-h/2)+" "+(297+w/2)+" "+(420+h/2));
        writeLine("%%Pages: 0");
        writeLine("%%EndComments");
        writeLine("%%EndPageSetup");
        writeLine("gsave");
        writeLine("");
        // Moves the PostScript origin to the box's lower-left corner, so body coordinates run from
        // 0 to w and from 0 to h.
        writeLine(""+(297-w/2)+" "+(420-h/2)+" translate");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% Drawing mode:                                 %");
        writeLine("% mode=0: color  /  mode=1: gray  /  mode=2: bw %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("/mode "+mode+" def");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% Use original colors:                          %");
        writeLine("% origcol=0: yes  /  origcol=1: no              %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("/origcol 1 def");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% Background color  (default white)             %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeNamedColor(Color.white,"background");
        writeNamedColor(((ViewPort)view).theme.getBackground(),"origBack");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% Text and Mesh color                           %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeNamedColor(Color.black,"black");
        writeNamedColor(((ViewPort)view).theme.getBlack(),"origBlack");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% Weight for gray conversion                    %");
        writeLine("% Only relevant in mode=1                       %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("/rweigth {.3} def");
        writeLine("/gweigth {.5} def");
        writeLine("/bweigth {.2} def");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% Opacity of the sphere                         %");
        writeLine("% Only relevant for spherical view              %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("/opaque 0.2 def");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% Dashing Type                                  %");
        writeLine("% Used for the background of the sphere in b/w  %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("/dash {[1 2] 0 setdash} def");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% Fonts                                         %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("/labelFont {"+Cindy.getPreferences().getPostScriptFont("cinderella.label.font")+"} def");
        writeLine("/textFont {"+Cindy.getPreferences().getPostScriptFont("cinderella.text.font")+"} def");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% IFS                                           %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("/IFSdotsize 0.5 def");
        writeLine("/IFSiterations 20000 def");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% END OF SETUP                                  %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("");
        writeLine("");
        writeLine("");
        writeLine("% evetually switch do original colors");
        writeLine("origcol 0 eq {/background {origBack} def /black {origBlack} def} if");
        writeLine("% extract background colors");
        // background pushes r g b with blue on top, so blue is popped and defined first, then
        // green, then red.
        writeLine("background /blue exch def /green exch def /red exch def");
        // A pure white background (1 1 1) is not painted; the path is only cleared with newpath.
        writeLine("/backgroundfill {blue 1 eq green 1 eq red 1 eq and and");
        writeLine("       {newpath} {background setrgbcolor fill} ifelse} def");
        writeLine("% define color modes");
        writeLine("/rgb0 {setrgbcolor} def");
        // Mode-1 gray is .3r+.5g+.2b, built by scaling each component and rolling it under the
        // others; pure red 1 0 0 becomes gray 0.3.
        writeLine("/rgb1 {bweigth mul 3 1 roll");
        writeLine("       gweigth mul 3 1 roll");
        writeLine("       rweigth mul add add setgray} def");
        // Mode-2 colour is background when all three components equal the background's, and black
        // otherwise.
        writeLine("/rgb2 {blue eq 3 1 roll ");
        writeLine("       green eq 3 1 roll ");
        writeLine("       red eq and and {background} {black} ifelse setrgbcolor} def");
        writeLine("% set color mode");
        writeLine("mode 0 eq {/rgb {rgb0} def} if");
        writeLine("mode 1 eq {/rgb {rgb1} def} if");
        writeLine("mode 2 eq {/rgb {rgb2} def} if");
        writeLine("% redefine of fillcolors for polygons");
        // fillit is an even-odd fill in modes 0 and 1, and the hatching procedure myfill in mode
        // 2.
        writeLine("mode 0 eq {/fillit {eofill} def} if");
        writeLine("mode 1 eq {/fillit {eofill} def} if");
        writeLine("mode 2 eq {/fillit {myfill} def} if");
        writeLine("% reset states");
        writeLine("/backmode 0 def");
        writeLine("/lastgray 0 def");
        writeLine("% special setlinewidth and fill");
        writeLine("1 setlinecap");
        // In back mode under mode 2, the width is multiplied by opaque and lines are dashed: width
        // 1 becomes 0.2.
        writeLine("/setlw {backmode 1 eq mode 2 eq and {opaque mul dash} if setlinewidth} def");
        writeLine("/circlefill {backmode 1 eq mode 2 eq and {fill} {fill} ifelse} def");
        // Takes x y r; the same back-mode, mode-2 rule scales the radius by opaque before the
        // full-circle arc is filled.
        writeLine("/pointfill {backmode 1 eq mode 2 eq and {opaque mul 0 360 arc fill} {0 360 arc fill} ifelse} def");
        writeLine("% rgb with alpha");
        // Blends each component with the background: c*alpha + bg*(1-alpha). Red 1 0 0 on white
        // with alpha 0.5 gives 1 0.5 0.5. In back mode alpha becomes 0.1, giving 1 0.9 0.9.
        writeLine("/rgbalpha {");
        writeLine("  backmode 1 eq {opaque mul} if /alpha exch def /alpha1 1 alpha sub def");
        writeLine("  alpha mul blue  alpha1 mul add 3 1 roll");
        writeLine("  alpha mul green alpha1 mul add 3 1 roll");
        writeLine("  alpha mul red   alpha1 mul add 3 1 roll");
        writeLine("  rgb");
        writeLine("} def");
        writeLine("% special fill for polygons");
        writeLine("/myfill {");
        writeLine("   /col {1 1 1} def");
        writeLine("   lastgray 0 eq {/diff 1000 def /angle1 0 def /angle2 0 def /col {1 1 1} def } if");
        writeLine("   lastgray 1 eq {/diff 1000 def /angle1 0 def /angle2 0 def /col {0 0 0} def } if");
        writeLine("   lastgray 2 eq {/diff 2 def /angle1 30 def /angle2 30 def} if");
        writeLine("   lastgray 3 eq {/diff 2 def /angle1 -30 def /angle2 30 def} if");
        writeLine("   lastgray 4 eq {/diff 2 def /angle1 -30 def /angle2 -30 def} if");
        writeLine("   lastgray 5 eq {/diff 4 def /angle1 60 def /angle2 60 def} if");
        writeLine("   lastgray 6 eq {/diff 4 def /angle1 -60 def /angle2 60 def} if");
        writeLine("   lastgray 7 eq {/diff 4 def /angle1 -60 def /angle2 -60 def} if");
        writeLine("   lastgray 8 eq {/diff 6 def /angle1 90 def /angle2 90 def} if");
        writeLine("   lastgray 9 eq {/diff 6 def /angle1 -90 def /angle2 -90 def} if");
        writeLine("   lastgray 10 eq {/diff 6 def /angle1 -90 def /angle2 90 def} if");
        writeLine("   lastgray 11 eq {/diff 8 def /angle1 30 def /angle2 30 def} if");
        writeLine("   lastgray 12 eq {/diff 8 def /angle1 -30 def /angle2 30 def} if");
        writeLine("   lastgray 12 eq {/diff 8 def /angle1 -30 def /angle2 -30 def} if");
        writeLine("   lastgray 13 eq {/diff 8 def /angle1 45 def /angle2 45 def} if");
        writeLine("   lastgray 14 eq {/diff 8 def /angle1 45 def /angle2 -45 def} if");
        writeLine("   lastgray 15 eq {/diff 8 def /angle1 -45 def /angle2 -45 def} if");
        writeLine("   eoclip");
        writeLine("   col setrgbcolor");
        writeLine("   clippath fill");
        writeLine("   0 0 0 setrgbcolor");
        writeLine("   gsave");
        writeLine("   angle1 rotate");
        writeLine("   0.5 setlinewidth");
        // Loop bounds and line length use width and height as they are when the header is written:
        // ±2·height and 4·width, so rotated lines still cross the whole clip.
        writeLine("   "+(-2*height)+" diff "+(2*height)+" {");
        writeLine("      /tmp exch def");
        writeLine("      "+(-2*width)+" tmp neg moveto");
        writeLine("      "+(4*width)+" 0 rlineto stroke");
        writeLine("   } for");
        writeLine("   grestore");
        writeLine("   gsave");
        writeLine("   angle2 rotate");
        writeLine("   0.5 setlinewidth");
        writeLine("   "+(-2*height)+" diff "+(2*height)+" {");
        writeLine("      /tmp exch def");
        writeLine("      "+(-2*width)+" tmp neg moveto");
        writeLine("      "+(4*width)+" 0 rlineto stroke");
        writeLine("   } for");
        writeLine("   grestore");
        writeLine("} def");
        writeLine("% allow special iso characters");
        // Copies a font dictionary except FID, sets ISOLatin1Encoding and redefines the font under
        // the same name, so Latin-1 characters in labels print.
        writeLine("/reencodeISO {");
        writeLine("        dup dup findfont dup length dict begin");
        writeLine("        { 1 index /FID ne { def }{ pop pop } ifelse");
        writeLine("        } forall");
        writeLine("        /Encoding ISOLatin1Encoding def");
        writeLine("        currentdict end definefont");
        writeLine("} def");
        writeLine("% set font");
        // Each line leaves the font name and the reencoded font on the stack, and def binds the
        // name to that font.
        writeLine("/Times-Roman reencodeISO def");
        writeLine("/Times-Bold reencodeISO def");
        writeLine("/Times-Italic reencodeISO def");
        writeLine("/Times-BoldItalic reencodeISO def");
        writeLine("/Helvetica reencodeISO def");
        writeLine("/Helvetica-Bold reencodeISO def");
        writeLine("/Helvetica-Oblique reencodeISO def");
        writeLine("/Helvetica-BoldOblique reencodeISO def");
        writeLine("/Courier reencodeISO def");
        writeLine("/Courier-Bold reencodeISO def");
        writeLine("/Courier-Oblique reencodeISO def");
        writeLine("/Courier-BoldOblique reencodeISO def");
        // Makes the preference text font current for the labels the body writes.
        writeLine("textFont");
        writeLine("");
        writeLine("");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("% END OF PROGRAMS                               %");
        writeLine("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        writeLine("");
        writeLine("");
    }

     
    
    
// output functions
    
    public static String formatPoint(DoublePoint dp){
        // Delegates to the x,y overload, so both share one coordinate transform.
        return formatPoint(dp.getX(), dp.getY());
    }
    
   public static String formatPoint(double x, double y){
        // x is shifted by originX; y is flipped and measured from the page top. With originY 20,
        // height 300 and margin 20: y=0 gives 320 and y=300 gives 20.
        return formatCoordinate(originX+x)+" "+formatCoordinate(-originY-y+height+2*margin);
    }

            
    /**
     * tocoord performs formatPoint's transform inside PostScript: x y becomes x+xoff and yoff-y.
     */
    public static void writeOffsets(){
        writeLine("/xoff "+formatCoordinate(originX)+" def");    
        writeLine("/yoff "+formatCoordinate(-originY+height+2*margin)+" def");    
        writeLine("/tocoord {neg yoff add exch xoff add exch} def");
    }
      
    /**
     * Header, view body, trailer: this order keeps gsave and grestore balanced and defines the
     * procedures before the body uses them.
     */
    public static void writePage(){
        writeHeader();
        view.writePostscript();
        writeTrailer();
    }
    
    /**
     * Rectangle around the content grown by d on every side: it starts at (margin-d, margin-d)
     * with size width+2d by height+2d.
     */
    public static void writeRectPath(int d){
        writeLine((margin-d)+" "+(margin-d)+" moveto");
        writeLine("0 "+(height+2*d)+" rlineto");
        writeLine(""+(width+2*d)+" 0 rlineto");
        writeLine("0 "+(-height-2*d)+" rlineto");
        writeLine("closepath");
    }
    
    /**
     * Euclidean views clip exactly to the content. Other views clip 3 units beyond it on each
     * side.
     */
    public static void writeClip(){
        if(view instanceof EuclideanPort){
            writeRectPath(0);
        }
        else{
            writeRectPath(3);
        } 
        writeLine("clip newpath");
    }
    
    public static void writeBackgroundFill(){
        // Uses the content rectangle; backgroundfill then either fills it or just discards the
        // path.
        writeRectPath(0);
        writeLine("backgroundfill");
    }
        
    /**
     * Back mode changes setlw, pointfill and rgbalpha as defined in the header. The gsave here
     * must be paired with endBackMode.
     */
    public static void beginBackMode(){
        writeLine("gsave /backmode 1 def");
    }
    
    public static void endBackMode(){
        writeLine("/backmode 0 def grestore");
    }
   
    /**
     * Maps 0–255 components to 0–1: 128 gives 0.50196, and 255 gives "1".
     */
    public static String formatColor(Color rgb){
        return formatCoordinate(rgb.getRed()/255.0)+" "+formatCoordinate(rgb.getGreen()/255.0)+" "+formatCoordinate(rgb.getBlue()/255.0);
    }

    
    /**
     * Defines one procedure per style colour named Col+name+index, so name "A" yields ColA0,
     * ColA1, and so on. writeIndexedRgbAlpha refers to these names.
     */
    public static void writeColorMap(ElementStyle style, String name){
        writeComment(" Color map for "+name);
        for(int i=0; i<style.colors.length; i++){
            writeIndexedColor(style.colors[i],name, i);
        } 
    }

    public static void writeNamedColor(Color rgb, String name){
        write("/"+name+" { ");
        write(formatColor(rgb));
        writeLine(" } def");
    }
    
    /**
     * The definition pushes r g b when called, the form setrgbcolor and rgbalpha expect.
     */
    public static void writeIndexedColor(Color rgb, String name, int index){
        write("/Col"+name+(index)+" { ");
        write(formatColor(rgb));
        writeLine(" } def");
    }
    
    /**
     * Redefines black. Procedures such as rgb2 look the name up when they run, so later output
     * uses the new colour.
     */
    public static void writeBlackColor(Color rgb){
        writeNamedColor(rgb,"black");
    }
    
    public static void writeRaw(String s){
        writeLine(s);
    }
    
    public static void writeComment(String comment){
        // A leading % makes the text a PostScript comment, ignored by interpreters.
        writeLine("%"+comment);
    }
       
    public static void writeLabel(DoublePoint dp, String s, int ofx, int ofy){
        // Adds ofy to the page y, which grows upward, and ofx to x before moving there, then shows
        // the escaped text.
        s=escapeString(s);
        writeLine(formatPoint(dp)+" "+ofy+" add exch "+ofx+" add exch moveto ("+s+") show");
        writeLine("newpath");              
    }
    
    public static String escapeString(String s){
        // escape parentheses
        s=replaceAll(s, "(","\\(");
        // A backslash before each parenthesis stops a "(" or ")" in the label from ending the
        // PostScript string early.
        s=replaceAll(s, ")","\\)");
        return s;
    }
    
    /**
     * Replaces every occurrence of a with b, rebuilding the string on each match.
     */
    public static String replaceAll(String src,String a,String b){
        StringBuffer sb;
        int from = 0;
        int at;
        while((at = src.indexOf(a,from)) != -1){
               sb=new StringBuffer();
               sb.append(src.substring(0,src.indexOf(a,at)));
               sb.append(b);
               sb.append(src.substring(src.indexOf(a,at)+a.length()));
               src=sb.toString();
               // Searching restarts just after the inserted text: for "f(x)" with "(" → "\(", at=1
               // gives "f\(x)" and from=3, so the new "(" is not matched again.
               from=at+(b.length()-a.length())+1;
        }    
        return src;
    }

    public static void writeLabel(double x, double y, String s, int ofx, int ofy){
        // Same as the DoublePoint overload but takes raw view coordinates.
        s=escapeString(s);
        writeLine(formatPoint(x,y)+" "+ofy+" add exch "+ofx+" add exch moveto ("+s+") show");
        writeLine("newpath");              
    }
    
    /**
     * colName must be a procedure that pushes r g b, such as black or background. This call
     * bypasses the colour mode.
     */
    public static void writeSetRgb(String colName){
        writeLine(colName+" setrgbcolor");
    }
    
    public static void writeRgbAlpha(String colName,double alpha){
        // Goes through rgbalpha, so the colour mode and background blending apply.
        writeLine(colName+" "+formatCoordinate(alpha)+" rgbalpha");
    }

    public static void writeIndexedRgbAlpha(String colName, int index, double alpha){
        // Uses the Col name and index produced by writeColorMap.
        writeLine("Col"+colName+(index)+" "+formatCoordinate(alpha)+" rgbalpha");
    }

    public static void writePointFill(DoublePoint dp, double rad){
        // pointfill applies the back-mode radius scaling.
        writeLine(formatPoint(dp)+" "+formatCoordinate(rad)+"  pointfill");
    }

    public static void writePointStroke(DoublePoint dp, double rad){
        // Radius is written unconverted, while the centre goes through the coordinate transform.
        writeLine(formatPoint(dp)+" "+formatCoordinate(rad)+"  0 360 arc stroke");
    }
    
    public static void writeCircleClip(double cx, double cy, double rad){
        // The clip stays in effect until the enclosing grestore.
        writeLine(formatPoint(cx,cy)+" "+formatCoordinate(rad)+"  0 360 arc clip newpath");
    }
    
    public static void writeCircleStroke(double cx, double cy, double rad){
        writeLine(formatPoint(cx,cy)+" "+formatCoordinate(rad)+"  0 360 arc stroke");
    }
     
    public static void writeSegment(DoublePoint a, DoublePoint b){
        // Each segment is a separate stroked path.
        writeLine(formatPoint(a)+" moveto "+formatPoint(b)+" lineto stroke");
    }
   
    public static void writeSegment(double xa, double ya, double xb, double yb){
        writeLine(formatPoint(xa, ya)+" moveto "+formatPoint(xb, yb)+" lineto stroke");
    }
 
    public static void writeLineTo(double x,double y){
        // No newpath or stroke, so calls can build a path piece by piece.
        writeLine(formatPoint(x,y)+" lineto");
    }
    
    public static void writeMoveTo(double x,double y){
        // Starts a new subpath in the current path without stroking it.
        writeLine(formatPoint(x,y)+" moveto");
    }
    
   
    public static void writePath(double[] x,double[] y,int n){
        // Despite its name, this overload closes and strokes points 0 to n-1 through
        // writeClosedPath.
        writeClosedPath(x,y,0,n);
    }
    
    public static void writePath(double[] x,double[] y,int p,int q){
        // Uses indices p up to q-1; x[p] is read even when p==q. Point p is both the moveto and
        // the first lineto, adding a zero-length segment.
        writeLine(" newpath ");
        writeLine(formatPoint(x[p],y[p])+" moveto ");
        for (int i = p; i < q; i++){
            writeLine(formatPoint(x[i],y[i])+" lineto ");
        }
    } 
        
    /**
     * Each point is scaled by the integer z and then shifted: x=2, z=3, dx=1 gives view x 7 before
     * the transform.
     */
    public static void writeScaledPath(double[] x,double[] y,int p,int q,int z,double dx,double dy){
        writeLine(" newpath ");
        writeLine(formatPoint(x[p]*z+dx,y[p]*z+dy)+" moveto ");
        for (int i = p; i < q; i++){
            writeLine(formatPoint(x[i]*z+dx,y[i]*z+dy)+" lineto ");
        }
    } 
    
    public static void writeClosedPath(double[] x,double[] y,int p,int q){
        // Closes back to point p, strokes, and clears the path.
        writePath(x,y,p,q);
        writeLine("closepath stroke newpath");
    }
        
    public static void writeStrokedPath(double[] x,double[] y,int n){
        // Strokes points 0 to n-1 as an open line.
        writeStroke(x,y,0,n);
    }
    
    public static void writeStroke(double[] x,double[] y,int p,int q){
        // Strokes the open path through q-1 and clears it.
        writePath(x,y,p,q);
        writeLine("stroke newpath");
    }
        
    public static void writeScaledStroke(double[] x,double[] y,int p,int q,int z,double dx,double dy){
        // Scaled version of writeStroke.
        writeScaledPath(x,y,p,q,z,dx,dy);
        writeLine("stroke newpath");
    }
        
    public static void writeFillitPath(double[] x,double[] y,int n){
        // Fills points 0 to n-1 with the mode-dependent fillit.
        writeFillit(x,y,0,n);
    }
    
    public static void writeRect(double x,double y, double width, double height){
        // Starts at the transformed (x,y) and goes right and then down, so (x,y) is the top-left
        // corner in view terms. Width and height are not shifted.
        writeLine(formatPoint(x,y)+" moveto");
        writeLine(formatCoordinate(width)+" 0 rlineto");
        writeLine("0 "+formatCoordinate(-height)+" rlineto");
        writeLine(formatCoordinate(-width)+" 0 rlineto");
        writeLine(" closepath fill newpath");       
    }
    
    public static void writeFillit(double[] x,double[] y,int p, int q){
        // gsave/grestore keep myfill's eoclip and colour changes from leaking into later output.
        writeLine("gsave");
        writePath(x,y,p,q);
        writeLine("fillit newpath");
        writeLine("grestore");
    }
    
    public static void writeFillPath(double[] x,double[] y,int n){
        writeFill(x,y,0,n);
    }
    
    public static void writeFill(double[] x,double[] y,int p,int q){
        // Plain nonzero fill regardless of mode, so black-and-white mode does not hatch it.
        writeLine("gsave");
        writePath(x,y,p,q);
        writeLine("fill newpath");
        writeLine("grestore");
    }
    
    // The names the views use for the writers above.
    public static void writeDefinition(String s){ writeLine(s); }
    /**
     * Writes the string as a raw line.
     */
    public static void println(String s){ writeLine(s); }
    /**
     * Writes the string as a comment, not as visible text.
     */
    public static void print(String s){ writeComment(s); }
    public static String formatDouble(double val){ return formatCoordinate(val); }
    /**
     * Goes through formatCoordinate, so 5 becomes "5".
     */
    public static String formatInt(int val){ return formatCoordinate(val); }
    /**
     * Sets up the content clip, the same as writeSetup.
     */
    public static void initState(){ writeClip(); }
    public static void writeSetup(){ writeClip(); }
    public static void writeStyle(ElementStyle style, String name){ writeColorMap(style, name); }
    /**
     * Calls rgbalpha with the indexed colour and the given alpha.
     */
    public static void writeStyle(String colName, int index, double alpha){ writeIndexedRgbAlpha(colName, index, alpha); }
    /**
     * Adds a full circle to the path without stroking it; clip() can follow.
     */
    public static void circlePath(double cx, double cy, double rad){ writeLine(formatPoint(cx,cy)+" "+formatCoordinate(rad)+"  0 360 arc"); }
    public static void clip(){ writeLine("clip newpath"); }
    public static void setLineWidth(double width){ writeLineWidth(width); }
    public static void setColor(String colName){ writeSetRgb(colName); }
    public static void setRgb(String colName){ writeSetRgb(colName); }
    public static void strokeCircle(double cx, double cy, double rad){ writeCircleStroke(cx, cy, rad); }
    /**
     * Enters back mode; must be paired with endGroup.
     */
    public static void beginGroup(){ beginBackMode(); }
    public static void endGroup(){ endBackMode(); }
    public static void writeColor(String colName, double alpha){ writeRgbAlpha(colName, alpha); }
    public static void writeText(DoublePoint dp, String s, int ofx, int ofy){ writeLabel(dp, s, ofx, ofy); }
    public static void writeCircle(DoublePoint dp, double rad){ writePointFill(dp, rad); }

    public static void writeLineWidth(double width){
        // Uses setlw so the back-mode width scaling applies.
        writeLine(formatCoordinate(width)+" setlw");
    }
       
}
