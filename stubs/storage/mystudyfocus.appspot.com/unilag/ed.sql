-- Faculty database of the Storage stand-in: gs://mystudyfocus.appspot.com/unilag/ed (Education).
-- The build runs src/main/sql/msf.sql, then this file. The settings screen renames the chosen
-- department's table to courses, so courses goes; about_department names each department's table.
DROP TABLE courses;

INSERT INTO about_department (department, db_department) VALUES ('Science and Technology Education', 'science_education');
INSERT INTO about_department (department, db_department) VALUES ('Educational Administration', 'educational_administration');

CREATE TABLE science_education (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO science_education (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('SCE101', 'Introduction to Teaching', 'Introduction to Teaching: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#145fb6', 'First', '100'),
('SCE102', 'Science Curriculum', 'Science Curriculum: lectures, tutorials and a final examination.', '3', 'Compulsory', 'SCE101', '#145fb6', 'Second', '100'),
('SCE201', 'Laboratory Methods', 'Laboratory Methods: lectures, tutorials and a final examination.', '3', 'Compulsory', 'SCE102', '#145fb6', 'First', '200'),
('SCE302', 'Educational Technology', 'Educational Technology: lectures, tutorials and a final examination.', '2', 'Compulsory', 'SCE201', '#145fb6', 'Second', '300'),
('SCE401', 'Teaching Practice', 'Teaching Practice: lectures, tutorials and a final examination.', '3', 'Elective', 'SCE302', '#145fb6', 'First', '400');

CREATE TABLE educational_administration (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO educational_administration (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('EDA101', 'Foundations of Education', 'Foundations of Education: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#e53935', 'First', '100'),
('EDA102', 'School Organisation', 'School Organisation: lectures, tutorials and a final examination.', '3', 'Compulsory', 'EDA101', '#e53935', 'Second', '100'),
('EDA201', 'Educational Planning', 'Educational Planning: lectures, tutorials and a final examination.', '3', 'Compulsory', 'EDA102', '#e53935', 'First', '200'),
('EDA302', 'Supervision of Instruction', 'Supervision of Instruction: lectures, tutorials and a final examination.', '2', 'Compulsory', 'EDA201', '#e53935', 'Second', '300'),
('EDA401', 'School Finance', 'School Finance: lectures, tutorials and a final examination.', '3', 'Elective', 'EDA302', '#e53935', 'First', '400');
