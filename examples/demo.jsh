System.out.println(java.util.Arrays.toString(com.peldefen.Demo.ImgToGray(new int[]{0xFFFF0000, 0xFFFFFFFF}, 2, 1)))
var img = javax.imageio.ImageIO.read(new java.io.File("examples/query.jpg"))
System.out.println(com.peldefen.Demo.offlinesearch(img.getRGB(0, 0, 80, 80, null, 0, 80), 80, 80, "examples/db"))
/exit
