CREATE TABLE book (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    cate TEXT NOT NULL,
    stitle TEXT NOT NULL,
    details TEXT NOT NULL,
    note TEXT,
    fav INTEGER NOT NULL DEFAULT 0
);
INSERT INTO book (id, title, cate, stitle, details) VALUES (1, 'بَابُ فَضْلِ العِلْمِ', 'كتاب العلم', 'فَضْلُ العِلْمِ', 'طلب العلم نور للقلب، ومن سار في طريق العلم وجد فيه راحة وسكينة، والعلم يرفع صاحبه بين الناس.');
INSERT INTO book (id, title, cate, stitle, details) VALUES (2, 'بَابُ آدَابِ المُتَعَلِّمِ', 'كتاب العلم', 'آدَابُ المُتَعَلِّمِ', 'على المتعلم أن يحترم معلمه وأن يصبر على طلب العلم، وأن يكتب ما يسمع ليحفظه.');
INSERT INTO book (id, title, cate, stitle, details) VALUES (3, 'بَابُ الصَّبْرِ', 'كتاب الأخلاق', 'الصَّبْرُ', 'الصبر مفتاح الفرج، ومن صبر على الشدائد نال ما يرجو، والصبر نصف الطريق إلى النجاح.');
INSERT INTO book (id, title, cate, stitle, details) VALUES (4, 'بَابُ الصِّدْقِ', 'كتاب الأخلاق', 'الصِّدْقُ', 'الصدق يهدي إلى الخير، والصادق محبوب بين الناس، ومن جعل الصدق عادة له عاش مطمئنا.');
INSERT INTO book (id, title, cate, stitle, details) VALUES (5, 'بَابُ بِرِّ الوَالِدَيْنِ', 'كتاب الأسرة', 'بِرُّ الوَالِدَيْنِ', 'بِرُّ الوَالِدَيْنِ مِنْ أَعْظَمِ الأَعْمَالِ، فالإحسان إليهما والصبر على خدمتهما باب من أبواب الخير.');
INSERT INTO book (id, title, cate, stitle, details) VALUES (6, 'بَابُ الكَلِمَةِ الطَّيِّبَةِ', 'كتاب الأخلاق', 'الكَلِمَةُ الطَّيِّبَةُ', 'الكلمة الطيبة صدقة، وهي تفتح القلوب المغلقة وتنشر المحبة بين الناس.');
