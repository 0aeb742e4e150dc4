package com.draneria.lotteryagent.DataClass;

/** A picture in a strip: its id, image path, text and product count. */
public class ImageScroll {
    public String id;
    public String img;
    public String content;
    public int product;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getProduct() { return product; }
    public void setProduct(int product) { this.product = product; }
}
